/*
 * Shows one list of games in a vertical list, with the title and the numeric list type taken from
 * the launching intent. loadData fetches 15 games from offset 0 and replaces the list. While pages
 * come back full, a scroll listener calls loadMore, which uses the current list size as the offset
 * and appends the next page. The request field marks a pending load: refresh, the sort button and
 * the scroll listener do nothing while it is set, and the callbacks clear it. Pull-to-refresh
 * resets sortMode to 0, while the sort button alternates it between 1 and 2 and reloads; the
 * header arrow follows that mode.
 */
package com.calvivio.yiwan.activities.subject;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.HomeInsideListAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

//（用于首页内页展示）
public class HomeInsideActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{

    /**
     * Intent keys read in initViews; if the type extra is absent, type falls back to 0.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * The adapter is built on this same list, so it is cleared and filled in place rather than
     * replaced.
     */
    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<>();
    /**
     * Holds the pending request and is reset to null in its callbacks, so a non-null value means a
     * load is still running.
     */
    private ProtocolGameList request;

    private String title;
    private int type;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FootView footView;
    private SwipeRefreshLayout refreshLayout;
    private HomeInsideListAdapter adapter;
    private RelativeLayout sortView;
    private ImageView backButton,arrowView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_inside;
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        footView = new FootView(this);
        sortView = (RelativeLayout) findViewById(R.id.sort_view);
        backButton = (ImageView)findViewById(R.id.back_button);
        titleView = (TextView)findViewById(R.id.title_view);
        arrowView = (ImageView) findViewById(R.id.imageview_arrow);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,android.R.color.holo_blue_bright,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the shared list together with a label built from the page title plus a
        // fixed suffix.
        adapter = new HomeInsideListAdapter(HomeInsideActivity.this,this.mListData,title + "内页");
        footView = new FootView(this,recyclerView);
        // The footer view needs the RecyclerView it was built with, so it is attached only after
        // footView is recreated here.
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);

        titleView.setText(title);
        backButton.setOnClickListener(this);
        sortView.setOnClickListener(this);

        // Returning true consumes every touch while the refresh spinner shows, so the user cannot
        // scroll the list until the refresh ends.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(refreshLayout!=null&&refreshLayout.isRefreshing()){
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void releaseViews() {
        // Detaches the listener and adapter and drops the list before the base class releases its
        // own views; each field is null-checked, so a second call finds nothing left to release.
        if(refreshLayout!=null){
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
        if(recyclerView!=null){
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if(mListData!=null){
            mListData.clear();
            mListData = null;
        }
        adapter = null;
        footView = null;

        super.releaseViews();
    }

    @Override
    protected void initTitle() {
        // The layout supplies its own back button and title view, so the base action bar is
        // hidden.
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public String setPagerName() {
        return "";
    }

    @Override
    public void loadData() {
        // The offset is always 0 with a page size of 15, so both a refresh and a re-sort replace
        // the whole list rather than append to it.
        request = new ProtocolGameList(this, type, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache,
                                  String msg) {
                // A failure reported for the cache returns early and leaves request set; only a
                // non-cache failure clears it and shows the failure view.
                if (cache)
                    return;
                if (!isFinishing()) {
                    request = null;
                    showLoadFailView();
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!isFinishing()) {
                    if (request.mDataList != null) {
                        mListData.clear();
                        mListData.addAll(request.mDataList);

                        // A page of exactly 15 means more may follow, so the scroll listener is
                        // attached. Removing it first keeps repeated loads from registering it
                        // twice. For example, 15 rows keep paging enabled, while 9 rows detach the
                        // listener and the footer reports no more data.
                        if(request.mDataList.size()==15){
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        }else{
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                        // With zero rows the first branch is skipped and the empty view takes over
                        // below; either way the adapter is told the whole data set changed.
                        if (mListData.size() > 0) {
                            showContentView();
                            adapter.notifyDataSetChanged();
                            if (mListData.size() < 15)
                                footView.showNoMoreData();
                        }
                        if (mListData.size() == 0) {
                            adapter.notifyDataSetChanged();
                            showEmptyView("暂无数据");
                        }

                        // The spinner is stopped only here, when a list arrived.
                        refreshLayout.setRefreshing(false);

                        // Mode 1 turns the arrow back from 180 to 0 degrees over 200 ms, and mode
                        // 2 turns it from 0 to -180. Mode 0 uses duration 0, so the arrow jumps
                        // straight to 0.
                        if(sortMode ==1){
                            animateArrow(false,200);
                        }else if(sortMode==2){
                            animateArrow(true,200);
                        }else{
                            animateArrow(false,0);
                        }

                    }
                    // Cleared even when mDataList was null, so later refreshes and sort clicks are
                    // not blocked.
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    /**
     * Changed only by onClick and onRefresh; loadData reads it to choose the arrow animation.
     */
    private int sortMode = 0;//0-默认，1、2 由排序按钮交替切换
    /**
     * The offset is the number of rows already loaded: with 15 rows shown, this asks for rows 15
     * to 29.
     */
    protected void loadMore() {
        request = new ProtocolGameList(this, type, mListData.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache,
                                  String msg) {
                if (cache)
                    return;
                if (!isFinishing()) {
                    // The footer becomes a retry button. The list size has not changed, so the
                    // retry asks for the same offset again.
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
                if (!isFinishing()) {
                    footView.invisible();
                    // The old size is the adapter position of the first appended row, so only the
                    // new range is redrawn.
                    int preSize = mListData.size();
                    if (request.mDataList.size() > 0) {
                        mListData.addAll(request.mDataList);
                        adapter.notifyItemRangeInserted(preSize, request.mDataList.size());
                    }
                    // A short page ends paging: the listener is removed, the footer reports no
                    // more data and a toast appears. For example, 15 rows plus a page of 7 leave
                    // 22 rows and no listener.
                    if (request.mDataList.size() < 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(HomeInsideActivity.this, "没有更多数据了");
                    }
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    @Override
    public void onRefresh() {
        // A pull during a pending load only hides the spinner; the running request still delivers
        // its result.
        if(request!=null){
            refreshLayout.setRefreshing(false);
            return;
        }
        sortMode = 0;
        loadData();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.root_view;
    }

    @Override
    public void onLoadingFail() {
        // Retrying after a load failure shows the loading view again and starts a fresh first-page
        // load before the base handling runs.
        showLoadingView();
        loadData();
        super.onLoadingFail();
    }

    @Override
    public void onDestroy() {
        // System.gc only asks the VM to collect; it does not force a collection before teardown.
        System.gc();
        super.onDestroy();
    }

    /**
     * Attached only while full pages are arriving; it triggers the next page when the last visible
     * row is within two of the adapter's item count.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = adapter.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (dy >= 0) {
                // For example, with an item count of 16, a last visible position of 14 gives 14 +
                // 2 >= 16, so the next page starts. The request == null check below keeps scroll
                // events from starting a second load while one is pending.
                if (lastVisibleItem + 2 >= totalItemCount) {
                    if (request == null) {
                        footView.show();
                        loadMore();
                    }
                }
            }
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void onClick(View v) {
        // Both cases are ignored while a load is pending.
        switch (v.getId()){
            case R.id.back_button:
                HomeInsideActivity.this.finish();
                break;
            case R.id.sort_view:
                if(request!=null){
                    break;
                }
                // The first press moves from mode 0 to 2; later presses alternate between 2 and 1,
                // each time reloading from offset 0.
                if(sortMode ==1){
                    sortMode =2;
                }else if(sortMode ==2){
                    sortMode =1;
                }else{
                    sortMode =2;
                }
                loadData();
                break;
        }
    }

    //true：箭头从0度转到-180度 false：箭头从180度转回0度
    private void animateArrow(final boolean up,long duration){
        // The animator runs from 0 to 1. With up, rotationX follows -180 times that value, so at
        // 0.5 the arrow stands at -90. Otherwise it follows 180 minus 180 times the value, so at
        // 0.5 it stands at 90 and ends at 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if(up){
                    arrowView.setRotationX(-180*value);
                }else{
                    arrowView.setRotationX(180-180*value);
                }

            }
        });
        valueAnimator.start();
    }
}
