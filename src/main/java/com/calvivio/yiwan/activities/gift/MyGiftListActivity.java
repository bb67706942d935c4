/*
 * Lists the gift packs the user has claimed, fetched in pages of 15. loadData fetches from offset
 * 0, replaces the shared gifts list, and attaches the scroll listener only when a full page came
 * back. When the user scrolls down near the end, the listener calls loadMore, which requests the
 * next page at offset gifts.size(), appends the results and detaches the listener once a page
 * comes back short. The protocol field is non-null while any request is in flight, and both the
 * scroll listener and onRefresh check it so that requests never overlap. Swipe-to-refresh reruns
 * loadData, and touches on the list are swallowed while a refresh runs.
 */
package com.calvivio.yiwan.activities.gift;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.GiftMineAdapter;
import com.calvivio.yiwan.bean.GiftMineBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGiftMineListGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 我的礼包列表
 */
public class MyGiftListActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private FootView footView;
    private ProtocolGiftMineListGet protocol;
    private GiftMineAdapter adapter;
    /**
     * Shared with GiftMineAdapter, so adding to it and then notifying the adapter is what updates
     * the list.
     */
    private ArrayList<GiftMineBean> gifts = new ArrayList<>();

    /**
     * 滚动监听器,用来加载更多数据
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                int pastVisiblesItems = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // Fires when the last visible position is within two of the adapter count; for
                // example, with getItemCount() at 16, reaching position 14 gives 14 + 2 = 16,
                // which triggers a load.
                if ((pastVisiblesItems + 2) >= totalItemCount) {
                    // A null protocol means nothing is in flight, so the many onScrolled events
                    // near the end start only one request.
                    if (protocol == null) {
                        footView.show();
                        loadMore();
                    }
                }
            }
        }
    };


    /**
     * 加载更多
     */
    private void loadMore() {
        // The offset is the number of gifts already held; after 30 items the next request asks for
        // 15 starting at 30.
        protocol = new ProtocolGiftMineListGet(this, gifts.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyGiftListActivity.this == null || isFinishing()) {
                    return;
                }
                // The footer turns into a retry control that shows progress again and repeats the
                // same offset request.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        footView.show();
                        loadMore();
                    }
                });
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyGiftListActivity.this == null || isFinishing()) {
                    return;
                }
                footView.invisible();
                // The old size is captured before addAll, so the inserted range starts at the
                // right position; 15 old items plus 7 new ones notify positions 15 to 21.
                int oldSize = gifts.size();
                if (protocol.mGiftList.size() > 0) {
                    gifts.addAll(protocol.mGiftList);
                    adapter.notifyItemRangeInserted(oldSize, protocol.mGiftList.size());
                }
                // A page shorter than 15, including an empty one, is taken as the last page: the
                // listener is removed so no further loadMore can start, and the footer switches to
                // its no-more-data state.
                if (protocol.mGiftList.size() < 15) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showLongToast(MyGiftListActivity.this, "没有更多数据了");
                    footView.showNoMoreData();
                }
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_gift_mine);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.rv_gift_mine);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftMineAdapter(this, gifts);
        //底部控件
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
        //刷新时屏蔽触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
        if (gifts != null) {
            gifts.clear();
            gifts = null;
        }

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
        layoutManager = null;
        protocol = null;
        footView = null;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Always starts from offset 0 with the same page size of 15 that loadMore uses.
        protocol = new ProtocolGiftMineListGet(this, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyGiftListActivity.this == null || isFinishing()) {
                    return;
                }
                showLoadFailView();
                protocol = null;
                // The spinner is stopped on failure too; otherwise a pull-to-refresh would leave
                // it spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyGiftListActivity.this == null || isFinishing()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // The contents are replaced, not appended, so a refresh discards any pages that
                // loadMore had added.
                gifts.clear();
                gifts.addAll(protocol.mGiftList);
                if (protocol.mGiftList.size() == 15) {
                    // Removing before adding keeps the listener from being registered twice after
                    // repeated refreshes.
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    // A short first page means there is nothing to page through, so paging is
                    // disabled and the footer is hidden.
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.hide();
                }
                // With no gifts, the empty view with its message is shown instead of the list.
                if (gifts.size() > 0) {
                    showContentView();
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView("您暂时还没有领取礼包");
                }
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void initActionBar() {
        setTitle("我的礼包");
    }

    /**
     * @Description 返回加载详情界面的View ID，这个View在加载界面加载成功的时候显示，加载失败的时候隐藏
     * @return
     */
    @Override
    public int getLoadingViewParentId() {
        return R.id.ll_gift_mine_container;
    }

    /**
     * Set the layout ID
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    public String setPagerName() {
        return "我的礼包";
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoadingView();
        loadData();
    }

    @Override
    public void onRefresh() {
        // While any request (first page or loadMore) is pending, the pull is cancelled at once and
        // no second request starts.
        if (protocol != null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadData();
    }
}
