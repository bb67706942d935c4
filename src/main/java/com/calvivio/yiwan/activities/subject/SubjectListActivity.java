/*
 * Lists subjects page by page. loadData asks for 15 from offset 0; when that page is full, a
 * scroll listener is attached. The listener calls loadMore, which asks for the next 15 starting at
 * the current list size and appends them. The request field marks a pending load: the scroll
 * listener starts loadMore only while it is null, and the page callbacks reset it. Paging stops
 * when a later page comes back empty, which detaches the listener and shows the no-more-data
 * footer.
 */
package com.calvivio.yiwan.activities.subject;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterActivityList;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolActivityList;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.List;

public class SubjectListActivity extends BaseLoadingActivity{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter is built on this list, so it is changed in place.
     */
    private ArrayList<ActivityBean> activityList = new ArrayList<>();
    private AdapterActivityList adapter;
    private FootView footView;
    private ProtocolActivityList request;


    /**
     * The footer is created from the RecyclerView and attached to the adapter after the adapter is
     * set.
     */
    @Override
    protected void initViews() {

        //底部加载更多以及到底了
        recyclerView = (RecyclerView) findViewById(R.id.subject_list_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterActivityList(this,activityList);
        recyclerView.setAdapter(adapter);
        footView = new FootView(this,recyclerView);
        adapter.setFooterView(footView.getView());
    }

    @Override
    protected void releaseViews() {
        // The base class is released first; the list, adapter, footer and pending request are then
        // dropped.
        super.releaseViews();
        if(recyclerView!=null){
            recyclerView.setAdapter(null);
            recyclerView.setOnScrollListener(null);
            recyclerView = null;
        }
        if(activityList!=null){
            activityList.clear();
            activityList = null;
        }
        adapter = null;
        footView = null;
        request = null;
    }

    @Override
    public String setPagerName() {
        return "专题列表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_list;
    }

    @Override
    public int getLoadingViewParentId() {
        // The loading view is shown inside the scroll_view container.
        return R.id.scroll_view;
    }

    @Override
    protected void initTitle() {
        setTitle("专题列表");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Asks for 15 entries from offset 0, with 1 as the first argument, so each call replaces
        // the whole list.
        request = new ProtocolActivityList(this, 1, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if(cache) return;
                if(SubjectListActivity.this!=null&&!SubjectListActivity.this.isFinishing()){
                    request = null;
                    SubjectListActivity.this.showLoadFailView();
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if(SubjectListActivity.this!=null&&!SubjectListActivity.this.isFinishing()){
                    List<ActivityBean> dataList = request.mActivityList;
                    if(dataList.size()>0){
                        // A first page of 15 or more enables paging; a shorter page removes the
                        // listener.
                        if(dataList.size()>=15) {
                            recyclerView.addOnScrollListener(scrollListener);
                        }else{
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                        activityList.clear();
                        activityList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                        request = null;
                        showContentView();
                    }else{
                        // With no entries the empty view replaces the list.
                        SubjectListActivity.this.showEmptyView("暂无数据");
                    }

                }
            }
        });
        request.postRequest();
    }

    @Override
    public void onLoadingFail() {
        // Unlike the other branches, the base handling runs first here, then the loading view is
        // shown and the first page reloaded.
        super.onLoadingFail();
        showLoadingView();
        loadData();
    }

    private void loadMore(){
        // The footer is shown before the request, so it reports loading until a callback changes
        // it.
        footView.show();
        request = new ProtocolActivityList(this, 1, activityList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if(cache) return;
                if(SubjectListActivity.this!=null&&!SubjectListActivity.this.isFinishing()){
                    // The footer becomes a retry button; the list size is unchanged, so the retry
                    // asks for the same offset.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                    request = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if(SubjectListActivity.this!=null&&!SubjectListActivity.this.isFinishing()) {
                    footView.invisible();
                    List<ActivityBean> dataList = request.mActivityList;
                    // The old size is the adapter position of the first new entry; only that range
                    // is redrawn.
                    int preSize = activityList.size();
                    if(dataList.size()>0) {
                        activityList.addAll(dataList);
                        adapter.notifyItemRangeInserted(preSize,dataList.size());

                    }else{
                        // An empty page ends paging: the footer reports no more data, the listener
                        // is removed and a short toast appears.
                        footView.showNoMoreData();
                        recyclerView.removeOnScrollListener(scrollListener);
                        ToastUtils.showShortToast(SubjectListActivity.this,"没有更多数据");
                    }
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    /**
     * Triggers loadMore only on downward scrolls (dy > 0) when the last visible item is within two
     * of the adapter's count. For example, with a count of 16 and a last visible position of 14,
     * 14 + 2 >= 16, so the next page starts if no request is pending.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = adapter.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (dy > 0) {
                if (lastVisibleItem + 2 >= totalItemCount) {
                    if (request == null) {
                        loadMore();
                    }
                }
            }
        }
    };
}
