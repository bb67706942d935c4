/*
 * Shows one community zone: a collapsing header with zone info, category tabs, a sort spinner, a
 * post list with pull-to-refresh and scroll-triggered paging, and a publish button. loadData
 * fetches the zone details named by the "zoneId" extra and uses them to fill the header, tabs and
 * publish button. requestPosts reloads the first 15 posts for the current zoneId, categoryId and
 * sortType, and loadMorePosts appends the next page at the current list size. postListSeq makes
 * sure only the newest list request changes the screen, and postListProtocol being non-null blocks
 * refresh and load-more while one is pending. Login and reply listeners are registered in initView
 * and removed in release.
 */
package com.calvivio.yiwan.activities.community;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.MainCommunityAdapter;
import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.dialog.RealNameAuthDialog;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityIsDisallowed;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.protocol_comp.ProtocolDetailCommunity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.ActivityDetailCommunityHeader;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutCommunityTitle;
import com.calvivio.yiwan.widget.LoadingLayout;

import java.util.ArrayList;

public class DetailCommunityActivity extends BaseLoadingActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UserManager.IOnLogin, ReplyManager.IOnReply {

    /**
     * Static label sent with every statistics event from this screen and handed to the title
     * layout.
     */
    public static String mThisTitle = "";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private FootView footView;        // 底部View
    /**
     * Zone details from the last successful detail request; publishing reads its authentication
     * flag.
     */
    public CommunityDetailBean mCommunityDetailBean;
    /**
     * The zone's categories, copied from the detail response and passed to the publish screen.
     */
    public ArrayList<CommunityDetailBean.CategoryBean> mCategoryBeanList = new ArrayList<>();

    private LayoutCommunityTitle titleLayout;
    private View collapsedTitleView, expandedTitleView;
    private AppBarLayout appBarLayout;
    private ActivityDetailCommunityHeader headerView;
    private TextView publishButton;

    private ProtocolDetailCommunity detailProtocol;
    /**
     * Pending post-list request; it is non-null while a list request is in flight, and onRefresh
     * and scrollListener both check this before starting another.
     */
    ProtocolCommunityPostList postListProtocol;
    /**
     * Incremented for each list request, and each callback captures its own number. A callback is
     * ignored unless its number is still the latest. For example, a sort change (seq 4) followed
     * by a category click (seq 5) means the seq 4 response is dropped when it arrives.
     */
    private int postListSeq;
    ProtocolCommunityIsDisallowed disallowedProtocol;

    private MainCommunityAdapter postAdapter;
    private LinearLayout categoryContainer;

    /**
     * Zone, category and sort fields are sent with every list request; categoryId is set by tab
     * clicks and sortType by the spinner.
     */
    private int zoneId;
    private String zoneTitle;
    private String zoneLogo;
    private int categoryId;
    private String sortType;
    private ArrayList<MainCommunityBean> posts = new ArrayList<>();

    @Override
    public String setPagerName() {
        return "专区详情";
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.detail_community_loading_parent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_community;
    }

    @Override
    protected void initView() {
        titleLayout = (LayoutCommunityTitle) findViewById(R.id.detail_community_title_layout);

        collapsedTitleView = findViewById(R.id.index_title);
        expandedTitleView = findViewById(R.id.index_expanded_title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.detail_community_swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        headerView = (ActivityDetailCommunityHeader) findViewById(R.id.detail_community_headerview);

        recyclerView = (RecyclerView) findViewById(R.id.detail_community_posts_rv);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 刷新中拦截触摸,不让列表滚动
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });

        // 1. Set layout manager.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 2. Set adapter
        postAdapter = new MainCommunityAdapter(this, true, posts);

        // The footer is appended to the adapter and shows load-more progress, failure with retry,
        // or the no-more-data state.
        footView = new FootView(this, recyclerView);
        postAdapter.setFooterView(footView.getView());

        recyclerView.setAdapter(postAdapter);

        loadingLayout = (LoadingLayout) findViewById(R.id.detail_community_loading);
        // Retrying from this layout's failure view reloads only the post list, not the zone
        // details.
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                refreshPosts();
            }
        });

        // 底部发帖按钮(是否允许发帖:0不允许,1允许)
        publishButton = (TextView) findViewById(R.id.detail_community_publish_btn);
        publishButton.setOnClickListener(this);

        // 分类容器
        categoryContainer = (LinearLayout) findViewById(R.id.detail_community_category_container);
        // 排序
        final Spinner spinner = (Spinner) findViewById(R.id.detail_community_sort);

        // The order of sortNames must match the positions mapped to sortType in onItemSelected
        // below.
        final ArrayList<String> sortNames = new ArrayList<>();
        sortNames.add("发帖时间");
        sortNames.add("回复时间");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select, sortNames);
        adapter.setDropDownViewResource(R.layout.item_spinner_drop);

        spinner.setAdapter(adapter);
        spinner.dispatchSetSelected(true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sorts by post creation time and position 1 by last reply time. Each
                // selection also records a statistics event with the chosen name and reloads the
                // first page.
                if (position == 0) {
                    sortType = "create_time";
                } else if (position == 1) {
                    sortType = "reply_time";
                }
                StatisticUtil.countCommunityDetailClick(DetailCommunityActivity.this, mThisTitle, sortNames.get(position));
                refreshPosts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts on creation-time sorting.
        spinner.setSelection(0);

        appBarLayout = (AppBarLayout) findViewById(R.id.detail_community_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // When the bar is fully collapsed (offset equal to the total scroll range) the
                // last visibility state is kept. Otherwise, within 10 px of fully expanded shows
                // the expanded title and anything further shows the collapsed one. For example, an
                // offset of -4 shows the expanded title, while -50 shows the collapsed one if the
                // range exceeds 50.
                if (Math.abs(verticalOffset) != appBarLayout.getTotalScrollRange()) {
                    if (Math.abs(verticalOffset) < 10) {
                        collapsedTitleView.setVisibility(View.GONE);
                        expandedTitleView.setVisibility(View.VISIBLE);
                    } else {
                        collapsedTitleView.setVisibility(View.VISIBLE);
                        expandedTitleView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Registered here and removed in release, so the activity receives login and reply events
        // only between those two calls.
        UserManager.getInst().addLoginListener(this);
        ReplyManager.getInst().addReplyListener(this);
    }

    /**
     * Always asks for the first 15 posts (offset 0) and replaces the whole list. Passing true
     * shows the full loading layout; pull-to-refresh passes false because its own spinner is
     * already showing.
     */
    private void requestPosts(boolean loading) {
        if (loading) {
            loadingLayout.showLoading();
        }
        final int seq = ++postListSeq;
        postListProtocol = new ProtocolCommunityPostList(this,
                0, 15, zoneId, categoryId, sortType,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (seq != postListSeq) return;
                        if (DetailCommunityActivity.this == null || DetailCommunityActivity.this.isFinishing()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        postListProtocol = null;
                        loadingLayout.showLoadFail();
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailCommunityActivity.this != null && !DetailCommunityActivity.this.isFinishing()) {
                            if (seq != postListSeq) return;
                            refreshLayout.setRefreshing(false);

                            // An empty result empties the list and shows the no-data message.
                            posts.clear();
                            posts.addAll(postListProtocol.mData);
                            postAdapter.notifyDataSetChanged();
                            if (postListProtocol.mData.size() > 0) {
                                loadingLayout.hideLoadingLayout();
                            } else {
                                loadingLayout.showNodata("该分类暂无帖子");
                            }

                            // Scroll paging is enabled only when the first page came back full.
                            // With 15 posts the listener is attached, and with 9 it is removed. It
                            // is removed before being added so that repeated refreshes never
                            // attach it twice.
                            if (recyclerView != null && scrollListener != null){
                                if (posts.size() >= 15) {
                                    recyclerView.removeOnScrollListener(scrollListener);
                                    recyclerView.addOnScrollListener(scrollListener);
                                } else {
                                    recyclerView.removeOnScrollListener(scrollListener);
                                }
                            }
                        }
                        // Clearing the field lets onRefresh and the scroll listener start new
                        // requests again.
                        postListProtocol = null;
                    }
                });

        postListProtocol.postRequest();
    }

    private void refreshPosts() {
        requestPosts(true);
    }

    /**
     * Requests 15 posts starting at the current list size, so with 15 loaded it asks for posts 15
     * to 29, and a non-empty result is appended. An empty result detaches the scroll listener,
     * shows a toast and switches the footer to its no-more-data state.
     */
    private void loadMorePosts() {
        final int seq = ++postListSeq;
        postListProtocol = new ProtocolCommunityPostList(this,
                posts.size(), 15, zoneId, categoryId, sortType,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailCommunityActivity.this == null || DetailCommunityActivity.this.isFinishing()) {
                            return;
                        }
                        if (seq != postListSeq) return;
                        // On failure the footer offers a retry; clicking it shows the footer
                        // progress again and repeats the request at the same offset, because posts
                        // has not grown.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMorePosts();
                            }
                        });
                        postListProtocol = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailCommunityActivity.this != null && !DetailCommunityActivity.this.isFinishing()) {
                            if (seq != postListSeq) return;
                            if (postListProtocol.mData.size() > 0) {
                                posts.addAll(postListProtocol.mData);
                                postAdapter.notifyDataSetChanged();
                            } else {
                                // 没有更多内容
                                recyclerView.removeOnScrollListener(scrollListener);
                                ToastUtils.showLongToast(DetailCommunityActivity.this, "没有更多数据了");
                                footView.showNoMoreData();
                            }
                        }
                        postListProtocol = null;
                    }
                });

        postListProtocol.postRequest();
    }

    /**
     * Rebuilds the tab row with one TextView per category. Each view's tag holds the category id,
     * which CategoryClickListener compares to decide which tab is selected. The tab titled "全部"
     * starts selected. The 8 dp horizontal padding is reused as the right margin between tabs, and
     * 3 dp is used vertically.
     */
    private void renderCategories(ArrayList<CommunityDetailBean.CategoryBean> list) {
        categoryContainer.removeAllViews();

        for (CommunityDetailBean.CategoryBean item : list) {
            TextView tv = new TextView(this);
            tv.setTag(item.mId);
            int padding = DisplayUtils.dip2px(this, 3);
            int paddingH = DisplayUtils.dip2px(this, 8);
            if (item.mTitle.equals("全部")) {
                tv.setSelected(true);
            }
            tv.setPadding(paddingH, padding, paddingH, padding);
            tv.setText(item.mTitle);
            tv.setTextSize(14);
            tv.setBackgroundResource(R.drawable.common_background_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = paddingH;
            categoryContainer.addView(tv, params);
            CategoryClickListener listener = new CategoryClickListener(item.mId);
            tv.setOnClickListener(listener);
        }
    }

    /**
     * Click handler bound to one category id. It marks only the tab whose tag equals that id as
     * selected, records a statistics event with that tab's text, stores the id in the activity's
     * categoryId, and reloads the first page. The tag casts rely on every child being a TextView
     * tagged with an int by renderCategories.
     */
    public class CategoryClickListener implements View.OnClickListener {

        private int categoryId;

        public CategoryClickListener(int categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public void onClick(View v) {
            if (categoryContainer instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) categoryContainer;
                for (int k = 0; k < group.getChildCount(); k++) {
                    TextView tv = (TextView) group.getChildAt(k);
                    tv.setSelected((int) tv.getTag() == categoryId);
                    if ((int) tv.getTag() == categoryId) {
                        StatisticUtil.countCommunityDetailClick(DetailCommunityActivity.this, mThisTitle, tv.getText().toString());
                    }
                }
            }
            DetailCommunityActivity.this.categoryId = categoryId;
            refreshPosts();
        }

    }

    /**
     * Stops the refresh spinner and unregisters the login and reply listeners that initView added.
     */
    @Override
    protected void release() {
        super.release();
        refreshLayout.setRefreshing(false);
        UserManager.getInst().removeLoginListener(this);
        ReplyManager.getInst().removeReplyListener(this);
    }

    /**
     * Reads zoneId from the intent, defaulting to 0, and requests the zone details. On success it
     * sets the publish button, zone title and logo, the category list, the header and the tabs,
     * and then hides the loading view. On failure it shows the base load-fail view. Both paths
     * clear detailProtocol.
     */
    @Override
    public void loadData() {
        super.loadData();

        zoneId = getIntent().getIntExtra("zoneId", 0);
        detailProtocol = new ProtocolDetailCommunity(this, zoneId,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailCommunityActivity.this == null || DetailCommunityActivity.this.isFinishing()) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        detailProtocol = null;
                        showLoadFailView();
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailCommunityActivity.this != null && !DetailCommunityActivity.this.isFinishing()) {
                            refreshLayout.setRefreshing(false);
                            mCommunityDetailBean = detailProtocol.mCommunityDetailBean;

                            // 是否允许发贴:0不允许,1允许
                            if (detailProtocol.mCommunityDetailBean.mAllowNewPost == 1) {
                                publishButton.setVisibility(View.VISIBLE);
                            } else {
                                publishButton.setVisibility(View.GONE);
                            }
                            zoneTitle = detailProtocol.mCommunityDetailBean.mTitle;
                            zoneLogo = detailProtocol.mCommunityDetailBean.mLogo;
                            // The list is cleared before copying so that a reload does not
                            // duplicate categories.
                            mCategoryBeanList.clear();
                            mCategoryBeanList.addAll(detailProtocol.mCommunityDetailBean.mCategoryBeanList);

                            headerView.setData(detailProtocol.mCommunityDetailBean, detailProtocol.mSetTopPostList);
                            titleLayout.setFrom(mThisTitle);

                            renderCategories(detailProtocol.mCommunityDetailBean.mCategoryBeanList);
                        }
                        detailProtocol = null;
                        hideLoadingView();
                    }
                });

        detailProtocol.postRequest();
    }

    @Override
    protected void hideActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    /**
     * Publishing requires login; if the user is not logged in, the login screen opens instead.
     * Otherwise the button is made unclickable until the muted check answers, so repeated taps
     * cannot start several checks. A muted user gets a toast. Anyone else proceeds to the publish
     * screen if authenticated. A statistics event is recorded on every tap, whether or not the
     * user is logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_community_publish_btn:
                if (!UserManager.getInst().isLogined()) {
                    ActivityUtils.startLoginActivity(this);
                } else {
                    publishButton.setClickable(false);
                    disallowedProtocol = new ProtocolCommunityIsDisallowed(DetailCommunityActivity.this, new ProtocolBaseSignWithCache1.IProtocolListener() {
                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                            if (DetailCommunityActivity.this == null || DetailCommunityActivity.this.isFinishing()) {
                                return;
                            }
                            publishButton.setClickable(true);
                            disallowedProtocol = null;
                        }

                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            if (DetailCommunityActivity.this == null || DetailCommunityActivity.this.isFinishing()) {
                                return;
                            }
                            publishButton.setClickable(true);
                            if(disallowedProtocol.mIsDisallowed){
                                ToastUtils.showShortToast(DetailCommunityActivity.this, "您已被禁言");
                            }else{
                                RealNameAuthDialog dialog = new RealNameAuthDialog(DetailCommunityActivity.this);
                                // Short-circuit order means the real-name dialog check runs only
                                // when the zone details are missing or do not mark the user as
                                // authenticated; the publish screen opens only if one of the two
                                // is true.
                                if (((mCommunityDetailBean != null) && mCommunityDetailBean.user_authentication) || dialog.checkAndShowDialog()){
                                    ActivityUtils.startPublishArticleActivity(DetailCommunityActivity.this,
                                            String.valueOf(zoneId), zoneTitle, zoneLogo, mCategoryBeanList);
                                }
                            }
                            disallowedProtocol = null;
                        }
                    });

                    disallowedProtocol.postRequest();
                }
                StatisticUtil.countCommunityDetailClick(DetailCommunityActivity.this, mThisTitle, "发帖按钮");
                break;
        }
    }

    /**
     * Retrying from the base loading view reloads both the zone details and the first page of
     * posts.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoadingView();
        loadData();
        refreshPosts();
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }

    /**
     * After a login, the list is re-bound so that its items are redrawn for the logged-in user.
     */
    @Override
    public void onLogined() {
        if (UserManager.getInst().isLogined()) {
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A successful reply reloads the first page, with the full loading layout, so the reply's post
     * shows its new state.
     */
    @Override
    public void onReplySuccess() {
        refreshPosts();
    }

    @Override
    public void onReplyFailed() {

    }

    /**
     * Pull-to-refresh is ignored while any list request is pending; the spinner is stopped at once
     * rather than queuing a second request.
     */
    @Override
    public void onRefresh() {
        if (postListProtocol != null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        requestPosts(false);
    }

    /**
     * Attached only after a full first page. It starts loadMorePosts when the last visible
     * position is within two of the item count and no list request is pending. For example, with
     * 16 items, scrolling so that position 14 is visible triggers it, because 14 >= 16 - 2.
     * Because loadMorePosts sets postListProtocol, further scrolling does not fire again until
     * that response clears it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) DetailCommunityActivity.this.recyclerView.getLayoutManager();

            int totalItemCount = layoutManager.getItemCount();

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            if (postListProtocol == null && lastVisibleItemPosition >= totalItemCount - 2) {
                footView.show();
                loadMorePosts();
            }
        }
    };
}
