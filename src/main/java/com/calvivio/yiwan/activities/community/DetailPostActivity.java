/*
 * Shows one community post: a detail header, a paged reply list sorted newest- or oldest-first, a
 * reply button and an overflow menu for share, favourite and complaint. loadData fetches the
 * detail into postDetail, which the reply button, the menu and onClick read and treat as not
 * loaded while null. Three reply loaders share replyListRequest, and while it is non-null the
 * scroll listener starts no further page. Login and reply events from the UserManager and
 * ReplyManager singletons trigger reloads; those listeners are added in initView and removed in
 * onDestroy. Rotation switches between a fixed landscape layout and the scrolling portrait one.
 */
package com.calvivio.yiwan.activities.community;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.PostReplyListAdapter;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.dialog.CommunityPostComplaintDialog;
import com.calvivio.yiwan.dialog.RealNameAuthDialog;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityIsDisallowed;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostDetail;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostFollow;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostReplyList;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.ActivityDetailPostHeader;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LoadingLayout;

import java.util.ArrayList;

import org.lanbenex.ijkplayerlib.widget.ScrollControlLayoutManager;

/**
 * 帖子详情页
 */

public class DetailPostActivity extends BaseLoadingActivity implements
        View.OnClickListener,
        UserManager.IOnLogin,
        ReplyManager.IOnReply {

    private RecyclerView recyclerView;
    //菜单弹窗
    PopupWindow menuPopup;
    // 头部
    private ActivityDetailPostHeader header;
    private LoadingLayout loadingLayout;
    /**
     * Kept as a field so onConfigurationChanged can turn vertical scrolling of the reply list off
     * in landscape and back on in portrait.
     */
    private ScrollControlLayoutManager layoutManager;
    private AppBarLayout appBarLayout;
    /**
     * scrollTitleView is the compact title for the scrolled-up state and headerTitleView the title
     * inside the expanded header; the app bar offset listener shows one and hides the other.
     */
    private View scrollTitleView, headerTitleView;
    private ImageView moreButton;
    private View replyBar;
    /**
     * Footer row of the reply list that displays the paging states: loading, load failed with
     * retry, and no more data.
     */
    private FootView footView;
    /**
     * 帖子详情请求和Bean
     */
    private ProtocolCommunityPostDetail postDetailRequest;
    /**
     * Null until the first detail response arrives; the reply button, the menu and onClick check
     * it before reading post fields.
     */
    private PostDetailBean postDetail;
    /**
     * 判断  是否被禁言
     */
    private ProtocolCommunityIsDisallowed disallowedRequest;
    private ProtocolCommunityPostFollow followRequest;
    /**
     * 回复列表请求和bean
     */
    private ArrayList<PostReplyBean> replyList = new ArrayList<PostReplyBean>();
    /**
     * The reply-list request in flight, or null when none is pending; the scroll listener reads it
     * so that no second page load starts while one is running.
     */
    private ProtocolCommunityPostReplyList replyListRequest;
    private PostReplyListAdapter replyAdapter;
    /**
     * 帖子id
     */
    private int postId;
    /**
     * 排序
     */
    private String sortOrder = "desc";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_post;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.detail_post_container;
    }

    @Override
    public String setPagerName() {
        return "帖子详情";
    }

    @Override
    protected void initTitle() {
        setTitle("帖子详情");
        // The returned image view is the anchor below which onActionBarRightClick drops the menu
        // popup.
        moreButton = (ImageView) addActionBarRightImage(R.mipmap.ic_reply_comment_activity_menu_anchor_view_f8);
    }

    @Override
    protected void initView() {
        // Missing extras default to 0; postId goes into every detail and reply request, while
        // zoneId is only handed to the adapter.
        postId = getIntent().getIntExtra("postId", 0);
        int zoneId = getIntent().getIntExtra("zoneId", 0);
        //标题
        scrollTitleView = findViewById(R.id.top_title_container);
        headerTitleView = findViewById(R.id.rl_header_title_continer);
        //帖子头部
        header = (ActivityDetailPostHeader) findViewById(R.id.activity_detail_post_header);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //可以禁掉竖向滚动
        layoutManager = new ScrollControlLayoutManager(this);
        layoutManager.setCanScrollVertically(true);
        recyclerView.setLayoutManager(layoutManager);
        //帖子回复列表
        replyAdapter = new PostReplyListAdapter(this, replyList, postId, zoneId);
        // Paging states (loading, failed, no more data) are drawn in this footer, which the
        // adapter shows along with the replies.
        footView = new FootView(this, recyclerView);
        replyAdapter.setFooterView(footView.getView());
        recyclerView.setAdapter(replyAdapter);
        //加载页面
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // A retry from the loading layout reloads only the first reply page; loadFirstPageReplies
        // installs a similar action again whenever it fails.
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                loadFirstPageReplies();
            }
        });
        //显示回复列表，发帖布局
        replyBar = findViewById(R.id.reply_post_bar);

        /**
         *
         * 回复列表 排序
         */
        // 排序初始化
        Spinner spinner = (Spinner) findViewById(R.id.my_reply_spinner);
        // Spinner positions map to sort orders: position 0 (倒序) means desc and position 1 (正序)
        // means asc, which matches the initial value of sortOrder.
        ArrayList<String> sortItems = new ArrayList<>();
        sortItems.add("倒序");
        sortItems.add("正序");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_my_spinner_item, sortItems);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
        spinner.dispatchSetSelected(true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
                // Runs on each selection, the spinner's initial one included, and restarts the
                // list from offset 0 in the chosen order; any position other than 0 or 1 would
                // keep the previous order.
                if (positon == 0) {
                    sortOrder = "desc";
                } else if (positon == 1) {
                    sortOrder = "asc";
                }
                //  statistics Counts
                StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, sortItems.get(positon), "");
                loadFirstPageReplies();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /**
         *
         *发表 回复 按钮
         */
        findViewById(R.id.bt_my_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, comment permission, login, mute status,
                // real-name status. The first three are decided locally; the last two wait for a
                // server answer.
                if (!CommonHelper.isNetworkAvailable()) {
                    ToastUtils.showShortToast(DetailPostActivity.this, "当前无网络，请检查");
                    return;
                }
                // A null postDetail, meaning the detail has not loaded yet, is handled like a post
                // with comments disabled.
                if (postDetail != null && postDetail.mIsAllowComment) {

                    if (!UserManager.getInst().isLogined()) {
                        ActivityUtils.startLoginActivity(DetailPostActivity.this);
                        return;
                    }
                    // The mute check is requested anew on every tap; the field is cleared once the
                    // answer has been used or the request fails.
                    disallowedRequest = new ProtocolCommunityIsDisallowed(DetailPostActivity.this,
                            new ProtocolBaseSignWithCache1.IProtocolListener() {
                                @Override
                                public void onSuccess(int state, String msg, String response) {
                                    if (!isFinishing()) {
                                        if (disallowedRequest.mIsDisallowed) {
                                            ToastUtils.showShortToast(DetailPostActivity.this, "您已被禁言");
                                        } else {
                                            RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(DetailPostActivity.this);
                                            // The reply screen opens when the post says the user
                                            // is authenticated or when
                                            // RealNameAuthDialog.checkAndShowDialog returns true;
                                            // otherwise this tap ends here.
                                            if ((postDetail != null && postDetail.user_authentication) || realNameAuthDialog.checkAndShowDialog()) {
                                                ActivityUtils.startReplyPostActivity(
                                                        DetailPostActivity.this, postDetail.mZoneId, postId, postDetail.mTitle,
                                                        postDetail.user_authentication);
                                            }
                                        }
                                        disallowedRequest = null;
                                    }
                                }

                                @Override
                                public void onFailure(int state, boolean cache, String msg) {
                                    disallowedRequest = null;
                                }
                            });
                    disallowedRequest.postRequest();
                } else {
                    ToastUtils.showShortToast(DetailPostActivity.this, "该帖子已被禁止评论");
                }
                //  statistics Counts
                StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, "回复楼主", "");
            }
        });

        //添加折叠条目监听 scrollTitleView 伪标题，用于折叠后显示
        appBarLayout = (AppBarLayout) findViewById(R.id.detail_post_loading_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar offset, 0 when fully expanded and negative when scrolled up. At
                // full collapse (|i| equals the scroll range) nothing changes, so the last state
                // stays. Otherwise, within 10 px of expanded shows the header title and anything
                // further shows the scroll title. For example, with a range of 300, an offset of
                // -4 shows the header title, -120 shows the scroll title and -300 leaves both as
                // they were.
                if (Math.abs(i) != appBarLayout.getTotalScrollRange()) {
                    if (Math.abs(i) < 10) {
                        scrollTitleView.setVisibility(View.GONE);
                        headerTitleView.setVisibility(View.VISIBLE);
                    } else {
                        scrollTitleView.setVisibility(View.VISIBLE);
                        headerTitleView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Both listeners sit on app-wide singletons, and onDestroy removes them again.
        UserManager.getInst().addLoginListener(this);
        ReplyManager.getInst().addReplyListener(this);
    }

    /**
     * 释放资源
     */
    @Override
    public void finish() {
        // The header is released as soon as the activity finishes rather than in onDestroy; header
        // then becomes null, which onBackPressed checks before use.
        super.finish();
        if (header != null) {
            header.onRelease();
            header = null;
        }
    }

    @Override
    protected void onActionBarRightClick(int errorFlg) {
        super.onActionBarRightClick(errorFlg);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A new popup is built on each tap, so the favourite label set below reflects the current
        // postDetail each time.
        View layout = inflater.inflate(R.layout.window_detail_post_menu, null);
        menuPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that the focusable popup can be closed by touching outside it;
        // showAsDropDown places it under moreButton, shifted 20 px to the left.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        menuPopup.update();
        menuPopup.showAsDropDown(moreButton, -20, 0);        //  statistics Counts
        StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, "菜单", "");
        View shareButton = layout.findViewById(R.id.detail_post_share);
        TextView collectionTextView = (TextView) layout
                .findViewById(R.id.detail_post_collection_text);
        View reportButton = layout.findViewById(R.id.detail_post_report);
        // Before the detail has loaded, the label keeps its text from the layout.
        if (null != postDetail) {
            collectionTextView.setText(postDetail.mIsFollow ? "取消收藏" : "收藏");
        }
        // All three menu items route to onClick, which dismisses this popup first.
        shareButton.setOnClickListener(this);
        collectionTextView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The one-element array lets the anonymous listener refer to the request being built in
        // the same statement. Comparing it with postDetailRequest later clears that field only if
        // no newer detail request has replaced it.
        final ProtocolCommunityPostDetail[] request = new ProtocolCommunityPostDetail[1];
        postDetailRequest = request[0] = new ProtocolCommunityPostDetail(this, postId,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailPostActivity.this != null && !DetailPostActivity.this.isFinishing()) {
                            // The header receives the bean and its post_source, and the same bean
                            // then becomes postDetail for the rest of the screen.
                            header.setData(request[0].mData, request[0].mData.post_source);
                            postDetail = request[0].mData;
                            if (postDetailRequest == request[0]) {
                                postDetailRequest = null;
                            }
                            //有视频，隐藏标题栏
                            if (!TextUtils.isEmpty(postDetail.video)) {
                                setActionBarLayoutVisibility(View.GONE);
                            } else {
                                setActionBarLayoutVisibility(View.VISIBLE);
                            }
                            DetailPostActivity.this.showContentView();
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailPostActivity.this != null && !DetailPostActivity.this.isFinishing()) {
                            // On failure the whole screen switches to the fail view; onLoadingFail
                            // below reloads both the detail and the first reply page.
                            postDetailRequest = null;
                            DetailPostActivity.this.showLoadFailView();
                        }
                    }
                });
        postDetailRequest.postRequest();
    }

    /**
     * 收藏或取消收藏帖子
     */
    private void followPost() {
        // Requires postDetail to be non-null, which onClick ensures before calling. Users who are
        // not logged in are sent to the login screen instead.
        if (UserManager.getInst().isLogined()) {
            followRequest = new ProtocolCommunityPostFollow(this,
                    postDetail.mZoneId, postDetail.mPostId,
                    new ProtocolBaseSignWithCache1.IProtocolListener() {

                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            if (!DetailPostActivity.this.isFinishing()) {
                                // mIsFollow takes the state returned by the server rather than a
                                // local toggle, so the next menu shows 收藏 or 取消收藏 to match.
                                postDetail.mIsFollow = followRequest.mFollowState;
                                Toast.makeText(DetailPostActivity.this,
                                        postDetail.mIsFollow ? "收藏成功" : "取消收藏成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                            followRequest = null;
                        }

                    });
            followRequest.postRequest();
        } else {
            ActivityUtils.startLoginActivity(this);
        }
    }

    /**
     * 加载更多跟贴
     */
    private void loadMoreReplies() {
        final ProtocolCommunityPostReplyList[] request = new ProtocolCommunityPostReplyList[1];
        // The offset is the number of replies already held, and the page size is 15; for example,
        // with 30 replies loaded this asks for items 30 to 44 in the current sortOrder.
        replyListRequest = request[0] = new ProtocolCommunityPostReplyList(this,
                postId, replyList.size(), 15, sortOrder,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        if (request[0].mData != null
                                && request[0].mData.size() > 0) {
                            replyList.addAll(request[0].mData);
                            replyAdapter.notifyDataSetChanged();
                        }
                        // A page shorter than 15, or a null one, marks the end. The scroll
                        // listener is detached so scrolling stops loading, and the footer shows no
                        // more data. For example, a page of 15 keeps paging and a page of 7 stops
                        // it.
                        if (request[0].mData == null || request[0].mData.size() < 15) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            ToastUtils.showLongToast(DetailPostActivity.this, "没有更多数据了");
                            footView.showNoMoreData();
                        }
                        footView.invisible();
                        if (replyListRequest == request[0]) {
                            replyListRequest = null;
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        // The footer becomes a retry control that shows the loading footer and
                        // requests the same offset again, because replyList did not grow.
                        footView.showLoadFail(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMoreReplies();
                            }
                        });
                        // Clearing the field lets the scroll listener start loads again.
                        replyListRequest = null;
                    }
                });
        replyListRequest.postRequest();
    }

    /**
     * 加载第一页跟贴
     */
    private void loadFirstPageReplies() {
        // The full-area loading view covers the list while the first page loads.
        loadingLayout.showLoading();
        final ProtocolCommunityPostReplyList[] request = new ProtocolCommunityPostReplyList[1];
        // Requests offset 0 with 15 items in the current sortOrder; a non-empty answer replaces
        // the whole list.
        replyListRequest = request[0] = new ProtocolCommunityPostReplyList(this,
                postId, 0, 15, sortOrder,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        if (request[0].mData != null
                                && request[0].mData.size() > 0) {
                            replyList.clear();
                            replyList.addAll(request[0].mData);
                            replyAdapter.notifyDataSetChanged();
                            loadingLayout.hideLoadingLayout();
                        } else {
                            // An empty answer leaves any replies already held in replyList and
                            // shows the no-data view over them.
                            loadingLayout.showNodata("该帖子暂无回复");
                        }

                        // set listener
                        if (recyclerView != null && scrollListener != null) {
                            // Endless scrolling is enabled only when at least a full page is held;
                            // removing before adding keeps the listener from being registered
                            // twice. For example, 15 replies attach it and 9 detach it.
                            if (replyList.size() >= 15) {
                                recyclerView.removeOnScrollListener(scrollListener);
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                        }
                        if (replyListRequest == request[0]) {
                            replyListRequest = null;
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        replyListRequest = null;
                        loadingLayout.showLoadFail();
                        // The retry action is set again so that it reloads the first page.
                        loadingLayout.setOnLoadingAction(
                                new LoadingLayout.OnLoadingAction() {

                                    @Override
                                    public void onLoadingFail() {
                                        loadFirstPageReplies();
                                    }
                                });
                    }
                });
        replyListRequest.postRequest();
    }

    /**
     * 登陆成功后加载跟贴
     */
    private void reloadLoadedReplies() {
        loadingLayout.showLoading();
        final ProtocolCommunityPostReplyList[] request = new ProtocolCommunityPostReplyList[1];
        // Fetches from offset 0 as many replies as are currently shown, so the list keeps its
        // length in one request; for example, with 45 loaded it asks for items 0 to 44. With none
        // loaded, the count sent is 0.
        replyListRequest = request[0] = new ProtocolCommunityPostReplyList(this,
                postId, 0, replyList.size(), sortOrder,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        if (request[0].mData != null
                                && request[0].mData.size() > 0) {
                            replyList.clear();
                            replyList.addAll(request[0].mData);
                            replyAdapter.notifyDataSetChanged();
                            loadingLayout.hideLoadingLayout();
                        } else {
                            loadingLayout.showNodata("该帖子暂无回复");
                        }

                        // set listener
                        if (recyclerView != null && scrollListener != null) {
                            if (replyList.size() >= 15) {
                                recyclerView.removeOnScrollListener(scrollListener);
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                        }
                        if (replyListRequest == request[0]) {
                            replyListRequest = null;
                        }
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (DetailPostActivity.this == null || DetailPostActivity.this.isFinishing()) {
                            return;
                        }

                        replyListRequest = null;
                        loadingLayout.showLoadFail();
                        // Retry here repeats this same-length reload rather than loading only the
                        // first page.
                        loadingLayout.setOnLoadingAction(
                                new LoadingLayout.OnLoadingAction() {

                                    @Override
                                    public void onLoadingFail() {
                                        reloadLoadedReplies();
                                    }
                                });
                    }
                });
        replyListRequest.postRequest();
    }

    /**
     * Attached only while more pages may exist; it loads the next page when the list is scrolled
     * near its end.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) DetailPostActivity.this.recyclerView.getLayoutManager();
            // The target is the second-to-last position: with an item count of 16 it is 14, so a
            // load starts once position 14 or later is visible.
            int lastItemPosition = layoutManager.getItemCount() - 1 - 1;
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            /**
             * 有请求进行中时，不加载更多
             */
            if (replyListRequest != null) {
                return;
            }

            // No load starts while any reply-list request is pending, a first-page reload
            // included; the field is cleared when such a request completes.
            if (lastVisibleItemPosition >= lastItemPosition) {
                // The loading footer is shown before the request goes out.
                footView.show();
                loadMoreReplies();
            }
        }
    };

    @Override
    public void onLoadingFail() {
        // Retrying from the full-screen fail view restarts both the detail request and the first
        // reply page.
        super.onLoadingFail();
        showLoadingView();
        loadData();
        loadFirstPageReplies();
    }

    @Override
    public void onLogined() {
        // After login the detail is fetched again, and the replies already loaded are refetched at
        // the same count.
        if (UserManager.getInst().isLogined()) {
            loadData();
            reloadLoadedReplies();
        }
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onReplySuccess() {
        // After a reply is posted, the list restarts from its first page in the current order and
        // the detail is fetched again.
        loadFirstPageReplies();
        loadData();
    }

    @Override
    public void onReplyFailed() {

    }

    @Override
    public void onClick(View v) {
        // The popup closes before any check, so it also disappears when the action is refused.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (!CommonHelper.isNetworkAvailable()) {
            ToastUtils.showShortToast(this, "请连接网络后，重试");
            return;
        }
        // Without the loaded detail, the menu actions have no data and do nothing.
        if (postDetail == null) {
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.detail_post_share:
                // The post's share URL is passed both as the source URL and again as the last
                // argument.
                String shareId = String.valueOf(postId);
                String title = postDetail.mTitle;
                String content = postDetail.mContent;
                String imageUrl = postDetail.mShareIcon;
                String sourceUrl = postDetail.mShareUrl;
                ActivityUtils.startShareActivity(DetailPostActivity.this,
                        ShareActivity.TYPE_POST, shareId, title, content,
                        sourceUrl, imageUrl, sourceUrl);
                StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, "菜单-分享", "");
                break;
            case R.id.detail_post_collection_text:
                followPost();
                StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, "菜单-收藏", "");
                break;
            case R.id.detail_post_report:
                CommunityPostComplaintDialog dialog = new CommunityPostComplaintDialog(DetailPostActivity.this);
                dialog.showDialog(postDetail.mZoneId, postId, 0, postDetail.mTmid, postDetail.mRealNickName, postDetail.mTitle);
                StatisticUtil.countTieZiDetailClick(DetailPostActivity.this, "菜单-我要投诉", "");
                break;
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header adjusts its own layout first; the activity then locks or unlocks its
        // scrolling parts to match.
        header.onConfigLayoutChange();
        // Landscape stops the app bar and reply list from scrolling, hides the reply bar and reply
        // button, and shows the video title layout in landscape mode. Portrait restores scrolling
        // and the reply controls and turns the title layout's landscape mode off.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("TAG", "onConfigurationChanged: 即将横屏");
            setHeaderScrollEnabled(false);
            layoutManager.setCanScrollVertically(false);
            replyBar.setVisibility(View.GONE);
            findViewById(R.id.bt_my_reply).setVisibility(View.GONE);
            header.mVideoTitleLayout.setVisibility(View.VISIBLE);
            header.mVideoTitleLayout.setLandSpace(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("TAG", "onConfigurationChanged: 即将竖屏");
            setHeaderScrollEnabled(true);
            layoutManager.setCanScrollVertically(true);
            replyBar.setVisibility(View.VISIBLE);
            findViewById(R.id.bt_my_reply).setVisibility(View.VISIBLE);
            header.mVideoTitleLayout.setLandSpace(false);
        }
        // Rebinds every reply row after the orientation change.
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * When enabled, the first app bar child gets SCROLL with EXIT_UNTIL_COLLAPSED, so it scrolls
     * up with the list until it reaches its collapsed height; when disabled, it is given
     * NO_SCROLL.
     */
    private void setHeaderScrollEnabled(boolean enabled) {
        View mChildView = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) mChildView.getLayoutParams();
        if (enabled) {
            mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            mChildView.setLayoutParams(mParams);
        } else {
            mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners that initView registered on the two singletons.
        UserManager.getInst().removeLoginListener(this);
        ReplyManager.getInst().removeReplyListener(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape, the back press is handed to the header instead of closing the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (header != null) {
                header.backPress();
            }
        } else {
            super.onBackPressed();
        }
    }


}
