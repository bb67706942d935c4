/*
 * Shows the community home screen: a header of zones above a pull-to-refresh list of posts that
 * pages in more posts as the user scrolls down. loadData fetches posts and zones together and
 * replaces both, loadMorePosts appends pages of 15 starting at the current post count, and
 * refreshPosts refetches the posts already shown after a login or a successful reply. The fields
 * mainCommunityProtocol and postListProtocol hold a request only while it is pending. The scroll
 * listener pages only when both are null, and onRefresh does nothing while a post-list request is
 * pending. The reply and login listeners registered in initView are removed again in
 * releaseListeners.
 */
package com.calvivio.yiwan.activities.community;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.MainCommunityAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.protocol_comp.ProtocolMainCommunity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutCommunityTitle;
import com.calvivio.yiwan.widget.LayoutMainCommunityHeader;

import java.util.ArrayList;

/**
 * 说明：  微社区主页
 */
public class MainCommunityActivity extends BaseLoadingActivity implements SwipeRefreshLayout
        .OnRefreshListener, UserManager.IOnLogin, ReplyManager.IOnReply {
    private RelativeLayout titleBar;

    private ArrayList<MainCommunityHeaderBean> headerBeans = new ArrayList<>();

    /**
     * Posts in display order, given to the adapter in initView; its size is the offset for the
     * next page and the count refetched by refreshPosts.
     */
    private ArrayList<MainCommunityBean> postBeans = new ArrayList<>();
    private View placeholderView;
    /**
     * Pending request from loadMorePosts or refreshPosts, or null when neither is in flight.
     */
    private ProtocolCommunityPostList postListProtocol;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LayoutMainCommunityHeader headerView;
    private MainCommunityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FootView footView;
    /**
     * Recorded on every scroll so refreshPosts can jump back near the same place after reloading.
     */
    private int firstVisiblePosition;
    /**
     * Attached only when a full first page of 15 posts has arrived, and removed once a page comes
     * back short, so paging stops at the end of the list.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracks the first fully visible row even on upward scrolls, because refreshPosts
            // needs it whatever the direction.
            firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Pages only on a downward scroll that brings the last visible row within two of the
            // end, and only when no request of either kind is pending. For example, with 17
            // adapter items, a last visible position of 15 gives 17 >= 17 and starts a load.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount() &&
                    postListProtocol == null && mainCommunityProtocol == null) {
                loadMorePosts();
            }
        }
    };
    /**
     * Pending combined posts-and-zones request from loadData; setting it back to null in the
     * callbacks also lets paging resume.
     */
    private ProtocolMainCommunity mainCommunityProtocol;

    @Override
    protected void initView() {
        placeholderView = findViewById(R.id.main_community_placeholder);
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        // The middle of the title bar sends a logged-out user to login and a logged-in user to
        // their space; the click is counted in both cases.
        titleBar.findViewById(R.id.rl_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInst().isLogined()) {
                    ActivityUtils.startLoginActivity(MainCommunityActivity.this);
                } else {
                    ActivityUtils.startMainSpaceActivity(MainCommunityActivity.this);
                }
                StatisticUtil.countCommunityHomeClick(MainCommunityActivity.this, "个人头像-个人空间", "");
            }
        });
        titleBar.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startSearchCommunityActivity(MainCommunityActivity.this);
                StatisticUtil.countCommunityHomeClick(MainCommunityActivity.this, "搜索图标-帖子", "");
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_community);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color
                .holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView = (RecyclerView) findViewById(R.id.rv_community);
        // Returning true while the refresh spinner runs consumes every touch, so the list can't be
        // scrolled or tapped until the reload finishes.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated against the RecyclerView only for layout parameters; it is not attached there
        // but handed to the adapter as its header.
        headerView = (LayoutMainCommunityHeader) LayoutInflater.from(this).inflate(R.layout
                .layout_main_community_header, recyclerView, false);

        adapter = new MainCommunityAdapter(this, postBeans);
        footView = new FootView(this, recyclerView);
        // The footer view shows loading, load-failed and no-more-data states during paging.
        adapter.setFooterView(footView.getView());
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // These registrations make onReplySuccess and onLogined fire; releaseListeners undoes
        // them.
        ReplyManager.getInst().addReplyListener(this);
        UserManager.getInst().addLoginListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_community;
    }

    @Override
    protected void releaseListeners() {
        super.releaseListeners();
        ReplyManager.getInst().removeReplyListener(this);
        UserManager.getInst().removeLoginListener(this);
        // Clearing both request fields means late callbacks can no longer read or clear a request
        // through these fields.
        postListProtocol = null;
        mainCommunityProtocol = null;

    }

    @Override
    protected void hideActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.main_community_loading_parent;
    }

    @Override
    public String setPagerName() {
        return "主社区";
    }

    @Override
    public void loadData() {
        super.loadData();
        // The success callback stops the refresh spinner, replaces posts and zones, and then marks
        // the request finished.
        mainCommunityProtocol = new ProtocolMainCommunity(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                    refreshLayout.setRefreshing(false);

                    if (mainCommunityProtocol != null) {
                        for (MainCommunityBean umeng : mainCommunityProtocol.mDataPostList) {
                        }
                        // An empty post list leaves the current posts in place instead of blanking
                        // the screen.
                        if (mainCommunityProtocol.mDataPostList.size() > 0) {
                            // 设置数据
                            postBeans.clear();
                            postBeans.addAll(mainCommunityProtocol.mDataPostList);
                            // A first load of 15 or more posts counts as a full page and turns on
                            // paging; fewer means the list is complete, so paging stays off.
                            if (postBeans.size() >= 15) {
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        //设置专区数据
                        if (mainCommunityProtocol.mDataZoneList.size() > 0) {
                            headerBeans.clear();
                            headerView.setData(mainCommunityProtocol.mDataZoneList);
                        }
                    }
                    showContentView();
                    // Cleared only after the content view is shown, so the scroll listener can't
                    // start paging during the update.
                    mainCommunityProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                    // On failure the spinner is stopped as well, so a failed pull-to-refresh
                    // doesn't leave it spinning.
                    refreshLayout.setRefreshing(false);
                    showErrorView();
                    mainCommunityProtocol = null;
                }
            }

        });
        mainCommunityProtocol.postRequest();
    }

    /**
     * 加载更多数据
     */
    private void loadMorePosts() {
        footView.show();
        // The one-element array lets the callbacks reach the request object they belong to, even
        // after postListProtocol points to a newer request.
        final ProtocolCommunityPostList[] request = new ProtocolCommunityPostList[1];
        // Asks for 15 posts ordered by create_time, starting at the number already loaded: with 30
        // posts shown, the offset is 30.
        postListProtocol = request[0] = new ProtocolCommunityPostList(this, "create_time", postBeans
                .size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                    // Computed before appending and shifted by the header rows. With 15 posts and
                    // one header, the new rows are inserted from adapter position 16.
                    int start = postBeans.size() + adapter.getHeaderCount();
                    if (request[0].mData.size() > 0) {
                        postBeans.addAll(request[0].mData);
                        adapter.notifyItemRangeInserted(start, request[0].mData.size());
                        footView.invisible();
                    }
                    // A page shorter than 15, including an empty one, means the end is reached:
                    // paging is detached and the footer switches to no-more-data.
                    if (request[0].mData.size() < 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(MainCommunityActivity.this, "没有更多数据了");
                    }
                    // Clears the field only if no newer request has replaced this one, so a newer
                    // refreshPosts request stays marked as pending.
                    if (postListProtocol == request[0]) {
                        postListProtocol = null;
                    }
                }

            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                    // The failed footer retries the same offset on tap, because nothing was
                    // appended.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMorePosts();
                        }
                    });
                    if (postListProtocol == request[0]) {
                        postListProtocol = null;
                    }
                }
            }
        });
        postListProtocol.postRequest();
    }

    /**
     * 刷新帖子列表数据
     */
    private void refreshPosts() {
        showLoadingView();
        final ProtocolCommunityPostList[] request = new ProtocolCommunityPostList[1];
        // Refetches from offset 0 as many posts as are shown now, keeping the list depth after a
        // login or reply. With no posts loaded the count is 0.
        postListProtocol = request[0] = new ProtocolCommunityPostList(this, "create_time", 0, postBeans.size(), new
                ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                            if (request[0].mData.size() > 0) {
                                postBeans.clear();
                                postBeans.addAll(request[0].mData);
                                adapter.notifyDataSetChanged();
                            }
                            showContentView();
                            // Scrolls to two positions past the first fully visible row recorded
                            // before the reload.
                            recyclerView.scrollToPosition(firstVisiblePosition + 2);
                            if (postListProtocol == request[0]) {
                                postListProtocol = null;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (MainCommunityActivity.this != null && !MainCommunityActivity.this.isFinishing()) {
                            showErrorView();
                            if (postListProtocol == request[0]) {
                                postListProtocol = null;
                            }
                        }
                    }
                });
        postListProtocol.postRequest();
    }


    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retrying from the loading failure repeats the full loadData, with the loading view shown
        // first.
        showLoadingView();
        loadData();

    }

    @Override
    public void onRefresh() {
        // While a post-list request is pending, the pull is dropped and the spinner stopped at
        // once; otherwise loadData's callbacks stop it.
        if (postListProtocol != null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadData();
    }

    @Override
    public void onLogined() {
        // Login state is checked again, and the adapter check skips the reload if the listener
        // fires before initView has built the list.
        if (UserManager.getInst().isLogined()) {
            if (adapter != null) {
                refreshPosts();
            }
        }
    }

    @Override
    public void onLogining() {
        //ignore
    }

    @Override
    public void onLoginedFailed() {
        //ignore
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared static zone type and title to their defaults each time this screen
        // returns to the foreground.
        LayoutCommunityTitle.ZONE_CUREENT_TYPE = "-1";
        LayoutCommunityTitle.ZONE_CUREENT_TITLE = "";
    }

    @Override
    public void onReplySuccess() {
        // A successful reply reloads the current posts through refreshPosts.
        refreshPosts();
    }

    @Override
    public void onReplyFailed() {
        //ignore
    }
}
