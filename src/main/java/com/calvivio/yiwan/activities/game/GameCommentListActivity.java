/*
 * Shows the replies under one game comment, lets the user post a reply, and loads more replies in
 * pages of 15 as the user scrolls. initViews reads the game id, comment id, reply count and name
 * from the intent. It then wires the adapter with a footer row and sets up the reply box. loadData
 * fetches the first page and, when a full page of 15 comes back, attaches the scroll listener that
 * drives loadMoreComments. The commentRequest field is non-null while a page request is pending,
 * and the scroll listener starts no new load while it is set.
 */
package com.calvivio.yiwan.activities.game;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.GameCommentReplyAdapter;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGameCommentSubmit;
import com.calvivio.yiwan.protocol.ProtocolGetGameComments;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.GameCommentReplyItemLayout;
import com.calvivio.yiwan.widget.LayoutGameDetailReplyLayout;

import java.util.ArrayList;

/**
 * 游戏评论列表
 *
 */

public class GameCommentListActivity extends BaseLoadingActivity implements GameCommentReplyItemLayout.OnCommentReplyClickListener {

    /**
     * Intent extra keys. The commentId value must be a numeric string, because loadData and
     * loadMoreComments pass it through Integer.parseInt, which throws NumberFormatException on
     * anything else, including null.
     */
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_COMMENT_NUM = "comment_num";
    public static final String EXTRA_COMMENT_NAME = "comment_name";
    public static final String EXTRA_COMMENT_ID = "commentId";
    private String gameId;

    private RecyclerView recyclerView;
    private FootView footView;
    private LayoutGameDetailReplyLayout replyLayout;

    private ArrayList<CommentBean.Comments> comments = new ArrayList<>();

    private GameCommentReplyAdapter adapter;
    private ProtocolGetGameComments commentRequest;
    private ProtocolGameCommentSubmit submitRequest;

    private String commentId;
    private String commentName;

    /**
     * Starts from the intent extra, or 0 when it is absent, and goes up by one for each successful
     * submit.
     */
    private int commentNum; // 评论条数

    /**
     * Set after the first successful reply. The back key and finishWithResult read it to choose
     * RESULT_OK over RESULT_CANCELED.
     */
    private boolean commentSubmitted; // 评论是否提交过

    @Override
    protected int getLayoutId() {
        return R.layout.a_game_comment_list;
    }

    @Override
    protected void initViews() {
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
        commentNum = getIntent().getIntExtra(EXTRA_COMMENT_NUM, 0);
        commentName = getIntent().getStringExtra(EXTRA_COMMENT_NAME);
        // For example, a count of 3 gives the title "3 条回复".
        setTitle(commentNum + " 条回复");
        recyclerView = findViewById(R.id.game_comment_list_activity_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        footView = new FootView(this, recyclerView);
        adapter = new GameCommentReplyAdapter(this, comments, gameId, this);

        // loadMoreComments switches this footer between loading, hidden and "no more data".
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);

        replyLayout = findViewById(R.id.reply_layout);
        replyLayout.setRootViewId(R.id.content_ll);
        // The submit button is made unclickable until the request reports success or failure, so
        // one reply cannot be posted twice while a request is pending.
        replyLayout.setOnSubCommentSubmitListener(new LayoutGameDetailReplyLayout.OnSubCommentSubmitListener() {
            @Override
            public void onSubmit(String content, String commentId) {
                replyLayout.mSubmitText.setClickable(false);
                // The commentId parameter here is the reply target chosen in the reply box, which
                // onCommentClick may have set to a sub-reply. It hides the field of the same name.
                submitRequest = new ProtocolGameCommentSubmit(GameCommentListActivity.this, gameId, content, commentId,
                        new ProtocolBaseSignWithCache1.IProtocolListener() {
                            @Override
                            public void onFailure(int state, boolean cache, String msg) {
                                if (GameCommentListActivity.this != null && !GameCommentListActivity.this.isFinishing()) {
                                    ToastUtils.showShortToast(GameCommentListActivity.this, msg);
                                }
                                replyLayout.mSubmitText.setClickable(true);
                            }

                            @Override
                            public void onSuccess(int state, String msg, String response) {

                                if (GameCommentListActivity.this != null && !GameCommentListActivity.this.isFinishing()) {
                                    ToastUtils.showShortToast(GameCommentListActivity.this, submitRequest.mMSG);
                                    commentSubmitted = true;
                                    // Resets the reply target to the top-level comment held in the
                                    // field, undoing any retarget made by onCommentClick.
                                    replyLayout.setCommentInfo(GameCommentListActivity.this.commentId, commentName);
                                    replyLayout.cleanText();
                                    commentNum++;
                                    setTitle(commentNum + " 条回复");
                                    // A reload only happens when fewer than 15 replies are loaded,
                                    // meaning the whole thread fits in the first page. For
                                    // example, with 7 loaded the list is refetched and shows the
                                    // new reply; at 15 or more it is left to scroll paging.
                                    if (comments.size() < 15){
                                        loadData();
                                    }
                                }

                                replyLayout.mSubmitText.setClickable(true);
                            }
                        });
                submitRequest.postRequest();
            }
        });

        // The default reply target is the top-level comment passed in the intent.
        replyLayout.setCommentInfo(commentId, commentName);
    }

    /**
     * Detaches the adapter and empties and drops the list. After this, comments is null, so
     * callbacks that arrive later must not reach it.
     */
    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
        footView = null;

        if (replyLayout != null) {
            replyLayout.removeAllViews();
            replyLayout = null;
        }

        if (comments != null) {
            comments.clear();
            comments = null;
        }
    }

    /**
     * Fetches the first page from offset 0 with limit 15. A failure flagged as cache is ignored,
     * so only a failed network load shows the error view.
     */
    @Override
    public void loadData() {
        super.loadData();
        commentRequest = new ProtocolGetGameComments(this, gameId, Integer.parseInt(commentId), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) {
                    return;
                }
                if (GameCommentListActivity.this != null && !GameCommentListActivity.this.isFinishing()) {
                    showLoadFail();
                    commentRequest = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GameCommentListActivity.this != null && !GameCommentListActivity.this.isFinishing()) {
                    if (commentRequest == null) {
                        return;
                    }
                    hideLoading();
                    // The list is replaced rather than appended, because this also runs after a
                    // submit to refresh the thread.
                    comments.clear();
                    comments.addAll(commentRequest.mCommentBean.getCommentList());
                    adapter.notifyDataSetChanged();
                    replyLayout.openTypewriting();
                    commentRequest = null;
                    IMMUtils.hideSoftInput(GameCommentListActivity.this);
                    // Only a full page suggests more replies exist, so only then is paging
                    // enabled. For example, 15 results add the listener and 9 do not.
                    if (comments.size() >= 15){
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                }
            }
        });
        commentRequest.postRequest();
    }

    /**
     * Called by reply items. It points the reply box at the tapped comment and raises the
     * keyboard.
     */
    @Override
    public void onCommentClick(String commentId, String commentName) {
        replyLayout.setCommentInfo(commentId, commentName);
        IMMUtils.showSoftInput(this);
    }

    /**
     * Back first closes the expression panel if it is open. Otherwise it finishes with a result
     * that depends on commentSubmitted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
                replyLayout.getExpressionLayout().setVisibility(View.GONE);
                replyLayout.setPFaceTextSelected();
                return true;
            } else {
                setResult(commentSubmitted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public String setPagerName() {
        return "游戏评论列表";
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.content_ll;
    }

    /**
     * Retry after a load failure: the loading view is shown again and the first page is refetched.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoading();
        loadData();
    }

    @Override
    protected void finishWithResult() {
        setResult(commentSubmitted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finishWithResult();
    }
    /**
     * Requests the next page starting at offset comments.size(). For example, with 30 replies
     * loaded this asks for offset 30, limit 15.
     */
    private void loadMoreComments(){
        footView.show();
        commentRequest = new ProtocolGetGameComments(this,
                gameId,
                Integer.parseInt(commentId),
                comments.size(),
                15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache){
                    return;
                }
                if (GameCommentListActivity.this == null || GameCommentListActivity.this.isFinishing()){
                    return;
                }
                footView.hide();
                ToastUtils.showShortToast(GameCommentListActivity.this,"加载失败");
                commentRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GameCommentListActivity.this == null || GameCommentListActivity.this.isFinishing()){
                    return;
                }
                // Empty pages are not appended. Insertion is announced from the old size, so 30
                // existing plus 15 new notifies positions 30 to 44.
                if (commentRequest.mCommentBean.getCommentList().size()>0){
                    int startIndex = comments.size();
                    comments.addAll(commentRequest.mCommentBean.getCommentList());
                    adapter.notifyItemRangeInserted(startIndex,commentRequest.mCommentBean.getCommentList().size());
                }

                // A full page may have more after it, so the footer is hidden and paging
                // continues. A shorter page removes the scroll listener and shows the no-more-data
                // footer.
                if (commentRequest.mCommentBean.getCommentList().size() >= 15){
                    footView.invisible();
                }else {
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.showNoMoreData();
                }
                // Clearing the field marks that no request is in flight, so the scroll listener
                // may trigger again.
                commentRequest = null;
            }
        });
        commentRequest.postRequest();
    }

    /**
     * Loads the next page when the last visible position is within two of the item count. For
     * example, count 16 and last visible 14 triggers a load. It is skipped while commentRequest is
     * non-null.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager manager = (LinearLayoutManager) GameCommentListActivity.this.recyclerView.getLayoutManager();
            int count = manager.getItemCount();
            int lastPosition = manager.findLastVisibleItemPosition();
            if (commentRequest != null){
                return;
            }
            if (lastPosition >= (count-2)){
                loadMoreComments();
            }
        }
    };
}
