/*
 * Shows one category's game list, with its title and id read from the EXTRA_TITLE and EXTRA_ID
 * intent extras, and supports pull-to-refresh and scroll-driven paging in pages of 10. A refresh
 * goes through a cached ProtocolHomeTitleListGet that wraps a first-page ProtocolHomeTitleList and
 * replaces mListData. loadMore requests the next page starting from the current list size and
 * appends it. refreshProtocol and loadMoreProtocol are non-null only while their request is
 * pending. The scroll listener starts a page only when both are null, so a new page never starts
 * while a refresh or another page is pending. The listener is attached only after a full first
 * page and is removed once a page comes back short.
 */
package com.calvivio.yiwan.activities.classify;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ClassGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolHomeTitleList;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTitleListGet;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增分类的内页
 */
public class ClassHomeInsideActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ID = "extra_id";

    private String categoryTitle;// 分类标题
    private String categoryId;// 分类id
    private TextView titleNameView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ClassGameAdapter gameListAdapter;
    private FootView footView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list shared with the adapter: a refresh clears and refills it, loadMore appends to
     * it, and its size is the starting position of the next page.
     */
    public ArrayList<BaseGameInfoBean> mListData = new ArrayList<>();
    private ImageView backButton;
    private ImageView searchButton;

    /**
     * Non-null only while its request is pending; the callbacks compare against these fields to
     * ignore responses they no longer own.
     */
    private ProtocolHomeTitleList loadMoreProtocol;
    private ProtocolHomeTitleListGet refreshProtocol;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_class_home_inside;
    }

    @Override
    protected void initViews() {
        categoryTitle = getIntent().getStringExtra(EXTRA_TITLE);
        categoryId = getIntent().getStringExtra(EXTRA_ID);
        titleNameView = (TextView) findViewById(R.id.layout_home_title_head_name);
        titleNameView.setText(categoryTitle);
        recyclerView = (RecyclerView) findViewById(R.id.activity_class_home_inside_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        gameListAdapter = new ClassGameAdapter(this, mListData, categoryTitle);
        footView = new FootView(this, recyclerView);
        // The footer shows paging progress and failures at the end of the list.
        gameListAdapter.setFooterView(footView.getView());
        recyclerView.setAdapter(gameListAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_class_home_inside_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        backButton = (ImageView) findViewById(R.id.activity_game_update_back);
        searchButton = (ImageView) findViewById(R.id.activity_game_update_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.startSearchActivity(ClassHomeInsideActivity.this, "", false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces the base loading-view behaviour with only hiding the title bar.
     */
    @Override
    protected void showLoadingView() {
        setTitleVisibility(View.GONE);
    }

    /**
     * 网络请求数据
     */
    private void requestData() {
        // The cache callback and the update callback run the same replacement logic on
        // refreshProtocol.mDataList, so whichever arrives last decides the list contents.
        refreshProtocol = new ProtocolHomeTitleListGet(ClassHomeInsideActivity.this, categoryId, new ProtocolGetBaseWithCache.CacheListener() {
            @Override
            public void onFinish() {
                // Clearing refreshProtocol here re-enables paging, because the scroll listener
                // waits for it to be null.
                if (!isFinishing()) {
                    refreshProtocol = null;
                }
            }

            @Override
            public void onLoadCacheSuccess(List<Object> list) {
                if (!isFinishing()) {
                    // An empty result shows the empty view and leaves mListData as it was.
                    if (refreshProtocol.mDataList.size() > 0) {
                        mListData.clear();
                        mListData.addAll(refreshProtocol.mDataList);
                        gameListAdapter.notifyDataSetChanged();
                        showContent();
                        // A full page of 10 means more may exist, so the listener is attached,
                        // after first removing it so repeated refreshes never register it twice. A
                        // 7-item page instead removes it, and no paging follows.
                        if (refreshProtocol.mDataList.size() >= 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        } else {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        showEmptyView("暂无数据");
                    }
                }
            }

            @Override
            public void onLoadFail(int errNo, String message, boolean useCache) {
                if (!isFinishing()) {
                    // With cached content the current view stays as it is; only a failure with
                    // nothing cached shows the error view.
                    swipeRefreshLayout.setRefreshing(false);
                    if (!useCache) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onLoadUpdate(List<Object> list) {
                if (!isFinishing()) {
                    if (refreshProtocol.mDataList.size() > 0) {
                        mListData.clear();
                        mListData.addAll(refreshProtocol.mDataList);
                        gameListAdapter.notifyDataSetChanged();
                        showContent();
                        if (refreshProtocol.mDataList.size() >= 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        } else {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        showEmptyView("暂无数据");
                    }
                }
            }
        });
        // The wrapped request asks for the first page, passing 0 and a page size of 10; the
        // callbacks' size thresholds match that page size.
        refreshProtocol.setProtocolBase(new ProtocolHomeTitleList(this, categoryId, 0, 10, null));
        refreshProtocol.getRequest();
    }

    @Override
    protected void loadData() {
        // The first load and every retry go through reload, which resets the base state before
        // requesting.
        reload();
    }

    @Override
    protected void reload() {
        super.reload();
        requestData();
    }

    @Override
    protected void resetLoadingState() {
        super.resetLoadingState();
        // Clearing loadMoreProtocol makes any in-flight page response fail its identity check, so
        // it is ignored.
        loadMoreProtocol = null;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_class_home_inside_root;
    }

    protected void loadMore() {
        footView.show();
        // A one-element array lets the callbacks refer to the very request being built and compare
        // it with loadMoreProtocol. A response whose request has since been replaced or cleared
        // changes nothing.
        final ProtocolHomeTitleList[] request = new ProtocolHomeTitleList[1];
        // Passes the current list size where the refresh passes 0: after 20 items, the next
        // request starts at 20 with a page size of 10.
        loadMoreProtocol = request[0] = new ProtocolHomeTitleList(this, categoryId, mListData.size(), 10, new ProtocolBase.ResultListener() {
            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (!isFinishing() && loadMoreProtocol == request[0]) {
                    // A failure keeps the scroll listener attached, and the footer offers a tap
                    // that calls loadMore again.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                    loadMoreProtocol = null;
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (!isFinishing() && loadMoreProtocol == request[0]) {
                    // The start is captured before appending. With 20 rows and 7 new ones,
                    // positions 20 to 26 are reported as inserted, and because 7 < 10 paging then
                    // stops with a toast.
                    int start = mListData.size();
                    if (loadMoreProtocol.mDataList.size() > 0) {
                        mListData.addAll(loadMoreProtocol.mDataList);
                        gameListAdapter.notifyItemRangeInserted(start, loadMoreProtocol.mDataList.size());
                        footView.invisible();
                    }
                    // A short page, including an empty one, ends paging: the listener is removed
                    // and the footer hidden.
                    if (loadMoreProtocol.mDataList.size() < 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.hide();
                        ToastUtils.showShortToast(ClassHomeInsideActivity.this, "没有更多数据了");
                    }
                    loadMoreProtocol = null;
                }
            }
        });
        loadMoreProtocol.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls (dy > 0) can trigger paging.
            if (dy > 0) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within two of the adapter's item count;
                // with a count of 21, it fires once position 19 is visible.
                if (lastPosition + 2 >= gameListAdapter.getItemCount()) {
                    if (loadMoreProtocol == null && refreshProtocol == null) {
                        loadMore();
                    }
                }
            }
        }
    };

    @Override
    public void onLoadingFail() {
        // A failed initial load turns straight into a retry, with the loading view shown again.
        super.onLoadingFail();
        showLoading();
        reload();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the first page, which replaces the whole list. A page still
        // loading is dropped: its callback finds loadMoreProtocol no longer its own.
        loadMoreProtocol = null;
        footView.invisible();
        reload();
    }

    @Override
    public String setPagerName() {
        return "新增的分类内页";
    }
}
