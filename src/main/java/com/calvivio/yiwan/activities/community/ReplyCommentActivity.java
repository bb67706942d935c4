/*
 * Shows one comment with its second-level replies in a paged list and lets the user post a reply
 * to it. loadData reads the post, comment and zone ids from the intent and fetches the first page
 * of 15 replies, which fills the header and the shared secondReplyList. A scroll listener then
 * fetches further pages, offset by the list size, while no list request is in flight. Submitting a
 * reply first validates input locally, then asks the server whether the user is muted, may then
 * require real-name authentication, and only then posts the reply. Success is announced through
 * ReplyManager, where this activity is registered, and onReplySuccess reloads the first page.
 */
package com.calvivio.yiwan.activities.community;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ReplyCommentAdapter;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.dialog.CommunityPostComplaintDialog;
import com.calvivio.yiwan.dialog.RealNameAuthDialog;
import com.calvivio.yiwan.manager.ReplyManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityIsDisallowed;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostReplyList;
import com.calvivio.yiwan.protocol.ProtocolCommunitySubmitComment;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutGameDetailReplyLayout;
import com.calvivio.yiwan.widget.ReplyCommentActivityHeader;

import java.util.ArrayList;

/**
 * 文件描述：评论回复列表界面
 */
public class ReplyCommentActivity extends BaseLoadingActivity implements ReplyManager.IOnReply {
    private RecyclerView recyclerView;
    private ReplyCommentAdapter adapter;
    /**
     * Non-null only while a reply-list request is in flight. The scroll listener treats it as a
     * busy flag so a page is not requested twice, and each callback clears it only if it still
     * points at its own request.
     */
    private ProtocolCommunityPostReplyList postReplyListProtocol;
    private PostReplyBean postReply;
    /**
     * Backing list handed to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged. Its size is the offset of the next page.
     */
    private ArrayList<PostReplyBean.PostSecondReplyBean> secondReplyList = new ArrayList<>();
    private FootView footView;
    private ReplyCommentActivityHeader header;
    /**
     * These ids are read from the intent in loadData, and each defaults to 0 when the extra is
     * absent.
     */
    private int postId;
    private int zoneId;
    private int commentId;
    LayoutGameDetailReplyLayout replyLayout;
    ProtocolCommunitySubmitComment submitCommentProtocol;
    /**
     * Held only between postRequest and its callback, which reads mIsDisallowed from this same
     * object before setting the field back to null.
     */
    ProtocolCommunityIsDisallowed disallowedProtocol;//是否禁言
    private View menuAnchorView;//菜单锚点view
    PopupWindow menuPopup;
    /**
     * Loads the next page once the last visible position is within two of the item count. For
     * example, with 17 items, loading starts when position 15 becomes visible.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Skipping while a request is pending stops each scroll event from firing another
            // request for the same offset.
            if (postReplyListProtocol == null) {
                if (lastVisibleItem >= totalItemCount - 2) {
                    footView.show();
                    loadMoreReplies();
                }
            }
        }
    };

    private void loadMoreReplies() {
        // A one-element array lets the anonymous listener refer to the request built in the same
        // statement, because a local captured by an inner class must be effectively final.
        final ProtocolCommunityPostReplyList[] request = new ProtocolCommunityPostReplyList[1];
        // The offset is the number of replies already loaded, with a page size of 15 in ascending
        // order. For example, with 15 replies shown, the request starts at offset 15.
        postReplyListProtocol = request[0] = new ProtocolCommunityPostReplyList(ReplyCommentActivity.this, postId,

                secondReplyList.size(), 15, "asc", commentId,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                            return;
                        }
                        // The footer becomes a retry action that restarts this same page request.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMoreReplies();
                            }
                        });
                        // The busy flag is cleared only if no newer request has replaced this one,
                        // so a late callback cannot unlock paging too early.
                        if (postReplyListProtocol == request[0]) {
                            postReplyListProtocol = null;
                        }
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                            return;
                        }
                        // When the response has no item, nothing is appended and paging stays
                        // enabled.
                        if (request[0].mData != null && request[0].mData.size() > 0) {
                            ArrayList<PostReplyBean.PostSecondReplyBean> list = request[0].mData.get(0).mSecondReplyList;
                            if (list != null && list.size() > 0) {
                                secondReplyList.addAll(request[0].mData.get(0).mSecondReplyList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page marks the end. Detaching the listener stops
                                // scroll-triggered requests until loadData attaches it again.
                                recyclerView.removeOnScrollListener(scrollListener);
                                ToastUtils.showLongToast(ReplyCommentActivity.this, "没有更多数据了");
                                footView.showNoMoreData();
                            }
                        }
                        if (postReplyListProtocol == request[0]) {
                            postReplyListProtocol = null;
                        }
                    }
                });
        postReplyListProtocol.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.reply_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    protected void initViews() {
        replyLayout = (LayoutGameDetailReplyLayout) findViewById(R.id.layout_reply);
        replyLayout.mSubmitText.setText("回复");
        replyLayout.setOnFaceBtnCountListener(new LayoutGameDetailReplyLayout.OnFaceBtnCountListener() {
            @Override
            public void onClick() {
                StatisticUtil.countPingLunHuiFuClick(ReplyCommentActivity.this, "表情按钮", "");
            }
        });
        replyLayout.setOnSubCommentSubmitListener(new LayoutGameDetailReplyLayout.OnSubCommentSubmitListener() {
            @Override
            public void onSubmit(final String replyid, final String content) {
                StatisticUtil.countPingLunHuiFuClick(ReplyCommentActivity.this, "回复按钮", "");
                if (!CommonHelper.isNetworkAvailable()) {
                    ToastUtils.showShortToast(ReplyCommentActivity.this, "当前无网络，请检查");
                    return;
                }
                // Length is checked after trimming, so input of only whitespace is rejected, while
                // surrounding spaces do not count toward the 300 limit.
                if (content.trim().length() < 1 || content.trim().length() > 300) {
                    ToastUtils.showShortToast(ReplyCommentActivity.this, "内容字数应在1-300个字符之间");
                    return;
                }
                // If the comment has not loaded yet, postReply is null, this check is skipped and
                // the flow continues.
                if (postReply != null && !postReply.mIsAllowComment) {
                    ToastUtils.showShortToast(ReplyCommentActivity.this, "该帖子已被禁止评论");
                    return;
                }
                // The mute check runs on the server before anything is posted, and the reply is
                // submitted only from its success callback.
                disallowedProtocol = new ProtocolCommunityIsDisallowed(ReplyCommentActivity.this, new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (!ReplyCommentActivity.this.isFinishing()) {
                            ToastUtils.showShortToast(ReplyCommentActivity.this, msg);
                        }
                        disallowedProtocol = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                            return;
                        }

                        if (disallowedProtocol.mIsDisallowed) {
                            ToastUtils.showShortToast(ReplyCommentActivity.this, "您已被禁言");
                        } else {
                            // Real-name authentication is demanded unless the loaded comment
                            // reports the user as authenticated. When checkAndShowDialog returns
                            // false, submission stops here.
                            if (ReplyCommentActivity.this.postReply == null  ||  !ReplyCommentActivity.this.postReply.user_authentication ){
                                RealNameAuthDialog dialog = new RealNameAuthDialog(ReplyCommentActivity.this);
                                if (!dialog.checkAndShowDialog()) {
                                    return;
                                }
                            }


                            // Without a target reply id nothing is sent. The id is parsed to an
                            // int for the submit request.
                            if (TextUtils.isEmpty(replyid))
                                return;
                            // Disabling the submit view and showing the blocking dialog prevent a
                            // second submission while this one runs. Both are undone in the
                            // failure and success callbacks.
                            replyLayout.mSubmitText.setClickable(false);
                            showDloLoading("回复提交中，请稍等");
                            submitCommentProtocol = new ProtocolCommunitySubmitComment(ReplyCommentActivity.this, zoneId, postId, content, Integer.valueOf(replyid), new ProtocolBaseSignWithCache1.IProtocolListener() {

                                @Override
                                public void onFailure(int state, boolean cache, String msg) {
                                    if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                                        return;
                                    }
                                    Toast.makeText(ReplyCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    closeDlgLoading();
                                    replyLayout.mSubmitText.setClickable(true);

                                    submitCommentProtocol = null;
                                }

                                @Override
                                public void onSuccess(int state, String msg, String response) {
                                    if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                                        return;
                                    }
                                    // The input is cleared only after the server accepted the
                                    // reply, so a failed post keeps the typed text.
                                    replyLayout.cleanText();
                                    replyLayout.mSubmitText.setClickable(true);
                                    // ReplyManager relays the success. This activity registered
                                    // itself in initViews, and its onReplySuccess reloads the
                                    // list.
                                    ReplyManager.getInst().callReplySuccessListener();
                                    closeDlgLoading();
                                    Toast.makeText(ReplyCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                                    submitCommentProtocol = null;
                                }
                            });
                            submitCommentProtocol.postRequest();
                        }
                        // Cleared on both branches, muted or not, once the result has been read.
                        disallowedProtocol = null;
                    }
                });
                disallowedProtocol.postRequest();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives secondReplyList itself, which is why the callbacks mutate that list
        // instead of replacing it.
        adapter = new ReplyCommentAdapter(this, secondReplyList, replyLayout);
        // The footer shows loading, load-failed and no-more-data states at the end of the list.
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        header = (ReplyCommentActivityHeader) LayoutInflater.from(this).inflate(R.layout.view_reply_comment_header
                , recyclerView, false);
        adapter.setHeaderView(header);
        recyclerView.setAdapter(adapter);
        // This registration is matched by the removal in onDestroy.
        ReplyManager.getInst().addReplyListener(this);
    }

    @Override
    protected void onMoreClick(int actionId) {
        super.onMoreClick(actionId);
        // A new popup is inflated on each menu tap and stored in menuPopup so the item handler can
        // dismiss it.
        View mMenuView = LayoutInflater.from(this).inflate(R.layout.layout_game_detail_pop_menu, null);
        menuPopup = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable together with setOutsideTouchable lets touches outside the popup
        // close it. The last constructor argument makes the popup focusable.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        menuPopup.update();
        // Drops down below the title-bar anchor from initTitleBar, shifted 20 pixels to the left.
        menuPopup.showAsDropDown(menuAnchorView, -20, 0);
        StatisticUtil.countPingLunHuiFuClick(this, "菜单", "");

        View shareLayout = mMenuView.findViewById(R.id.menu_share);
        TextView shareText = (TextView) mMenuView.findViewById(R.id.menu_share_text);
        View supervisionLayout = mMenuView.findViewById(R.id.menu_supervision);
        // Share is hidden, so the complaint entry is the only action this menu offers.
        shareLayout.setVisibility(View.GONE);
        shareText.setVisibility(View.GONE);

        supervisionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();
                if (!CommonHelper.isNetworkAvailable()) {
                    ToastUtils.showShortToast(ReplyCommentActivity.this, "请连接网络后，重试");
                    return;
                }
                // The complaint dialog opens only for a logged-in user once the comment has
                // loaded. Otherwise the tap just closes the menu.
                if (UserManager.getInst().isLogined()) {
                    if (postReply != null) {
                        CommunityPostComplaintDialog dialog = new CommunityPostComplaintDialog(ReplyCommentActivity.this);
                        dialog.showDialog(zoneId,postId, postReply.mId,
                                postReply.mTmid, postReply.mNickName, postReply.mContent);
                    }
                }
                // The click is counted whether or not the dialog opened.
                StatisticUtil.countPingLunHuiFuClick(ReplyCommentActivity.this, "菜单-我要投诉", "");
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();

        // Also runs again after every posted reply and on retry, so the ids are re-read from the
        // same intent each time.
        postId = getIntent().getIntExtra("postId", 0);
        commentId = getIntent().getIntExtra("commentId", 0);
        zoneId = getIntent().getIntExtra("zoneId", 0);
        int replyId = getIntent().getIntExtra("replyId", 0);
        String replyNick = getIntent().getStringExtra("replyNick");
        // The reply target is prefilled only when both a positive id and a non-empty nickname were
        // passed.
        if (replyId > 0 && !TextUtils.isEmpty(replyNick)) {
            replyLayout.setCommentInfo(String.valueOf(replyId), replyNick);
        }
        final ProtocolCommunityPostReplyList[] request = new ProtocolCommunityPostReplyList[1];
        // Always requests the first page, at offset 0, so a reload shows the newest state from the
        // start.
        postReplyListProtocol = request[0] = new ProtocolCommunityPostReplyList(ReplyCommentActivity.this, postId, 0,
                15, "asc", commentId, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                    return;
                }
                showLoadingFailed();
                if (postReplyListProtocol == request[0]) {
                    postReplyListProtocol = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ReplyCommentActivity.this == null || ReplyCommentActivity.this.isFinishing()) {
                    return;
                }
                if (request[0].mData != null && request[0].mData.size() > 0) {
                    // The comment itself fills the header and also supplies the allow-comment and
                    // authentication flags used when submitting.
                    postReply = request[0].mData.get(0);
                    header.setData(postReply);
                    ArrayList<PostReplyBean.PostSecondReplyBean> list = request[0].mData.get(0).mSecondReplyList;
                    if (list != null && list.size() > 0) {
                        // The list is replaced only when the page has replies. An empty page
                        // leaves earlier entries in place.
                        secondReplyList.clear();
                        secondReplyList.addAll(request[0].mData.get(0).mSecondReplyList);
                        adapter.notifyDataSetChanged();
                    }
                    // only page further when the first page was full
                    if (recyclerView != null && scrollListener != null) {
                        // Removing before adding keeps exactly one registration across repeated
                        // loadData calls. For example, a first page of 15 attaches the listener,
                        // while 14 leaves it detached.
                        if (secondReplyList.size() >= 15) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        } else {
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }

                }
                // Loading is hidden even when the response has no item, leaving an empty list
                // under the header.
                hideLoading();
                if (postReplyListProtocol == request[0]) {
                    postReplyListProtocol = null;
                }
            }
        });
        postReplyListProtocol.postRequest();
    }

    @Override
    protected void initTitleBar() {
        setTitle("评论回复");
        // The returned view is kept as the anchor that onMoreClick drops the menu from.
        menuAnchorView = addTitleMenu(R.mipmap.ic_reply_comment_activity_menu_anchor_view_f8);

    }


    @Override
    public String setPagerName() {
        return "评论回复";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops ReplyManager from calling back into a destroyed activity.
        ReplyManager.getInst().removeReplyListener(this);
    }

    @Override
    public void onReplySuccess() {
        // Reloads the first page so the newly posted reply appears.
        loadData();
    }

    @Override
    public void onReplyFailed() {

    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retrying after an initial load failure shows the loading view again and repeats the
        // whole first-page request.
        showLoading();
        loadData();
    }
}
