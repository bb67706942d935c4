/*
 * Renders one game comment: avatar, name, text with emoticons, time, praise count and a nested
 * list of replies. setComments fills the views and attaches click handlers. Tapping the praise
 * icon or the count posts a praise-toggle request through ProtocolCommentRraise, and the success
 * callback flips the stored praise state and redraws the icon and count. Taps on the text, the
 * reply icon or the reply list open the comment list screen for this comment. The view registers
 * with ExitActivityObserver when inflated; when the activity is destroyed, it unregisters and
 * drops its view references.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolCommentRraise;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

public class LayoutGameCommentItem extends LinearLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction {
    private ImageView mUserImg;
    private TextView mUserName;
    private TextView mCommentContent;
    private TextView mCommentTime;
    private TextView mPraiseNumber;
    private ImageView mImgPraise;
    private ImageView mCommentReplyImage;
    /**
     * Set while a praise request is in flight so that repeated taps send nothing; either callback
     * clears it.
     */
    private boolean mPraiseRock;
    private SubComentLayout mSubComentLayout;


    public LayoutGameCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserImg = (ImageView) findViewById(R.id.game_comment_user_img);
        mUserName = (TextView) findViewById(R.id.game_comment_user_name);
        mCommentContent = (TextView) findViewById(R.id.game_comment_content);
        mCommentTime = (TextView) findViewById(R.id.game_comment_time);
        mPraiseNumber = (TextView) findViewById(R.id.game_comment_praise_number);
        mImgPraise = (ImageView) findViewById(R.id.game_comment_praise);
        mCommentReplyImage = (ImageView) findViewById(R.id.game_comment_reply_image);
        mSubComentLayout = (SubComentLayout) findViewById(R.id.sub_comment_layout);
        // Reads mComments and mGameId at click time, so setComments must run before the reply list
        // is tapped.
        mSubComentLayout.setOnCommentItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论
                ActivityUtils.startGameCommentListActivity(getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());

            }
        });
        // Registering here pairs with the removal in onActivityDestory, which also clears the view
        // fields.
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    private CommentBean.Comments mComments;
    private String mGameId;
    private ProtocolCommentRraise mProtocolCommentRraise;

    public void setComments(CommentBean.Comments comments, String gameId) {
        mComments = comments;
        mGameId = gameId;
        // Can be called again when the view is reused for another comment; each call replaces the
        // data and re-attaches every listener.
        GlideImageLoadUtils.displayCircleImage(getContext(), mComments.getCommentUserPicUrl(), mUserImg, 0, 0, R.drawable.icon_default_circle_small);
        mUserName.setText(mComments.getCommentUserName());
        Spannable span = SmileUtils.getSmiledText(getContext(), mComments.getCommentContent());
        mCommentContent.setText(span);
        mCommentTime.setText(mComments.getCommentTime());
        mPraiseNumber.setText("" + mComments.getCommentPraise());
        if (mComments.getIsPraise()) {
            mImgPraise.setImageResource(R.drawable.icon_favor_selected);
            mPraiseNumber.setSelected(true);
        } else {
            mImgPraise.setImageResource(R.drawable.icon_favor);
            mPraiseNumber.setSelected(false);
        }
        mImgPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users are sent to login instead of posting, and the statistic is
                // recorded in both cases. This is also reached from a tap on the count through
                // performClick.
                if (UserManager.getInst().isLogined()) {
                    submitPraiseTask();
                } else {
                    ActivityUtils.startLoginActivity(LayoutGameCommentItem.this.getContext());
                }
                StatisticUtil.countGameDetailClick(getContext(), "点赞按钮", "");
            }
        });
        mPraiseNumber.setOnClickListener(this);
        mCommentReplyImage.setOnClickListener(this);
        mSubComentLayout.setSubComments(comments.applyList, comments.applyNum);
        mCommentContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mGameId)) {
                    ActivityUtils.startGameCommentListActivity(LayoutGameCommentItem.this.getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());

                }

            }
        });
        // The reply icon is hidden when there is no game id, and the text click checks the same
        // condition, so neither opens the list screen then.
        mCommentReplyImage.setVisibility(TextUtils.isEmpty(mGameId) ? GONE : VISIBLE);

    }

    private void submitPraiseTask() {
        if (mPraiseRock) {
            return;
        }
        mPraiseRock = true;
        // The callbacks read the new count from mProtocolCommentRraise.mPraise. The field is
        // reassigned only while no request is pending, so it still holds this request's object
        // when they run.
        mProtocolCommentRraise = new ProtocolCommentRraise(getContext(), UserManager.getInst().getUserId(), mComments.getCommentId(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Assumes the view's context is an Activity. Once that activity is finishing, the
                // callback returns before touching views or clearing the lock.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mPraiseRock = false;
                ToastUtils.showShortToast(getContext(), msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mPraiseRock = false;
                // The toggle direction comes from the state before the request: if the comment was
                // praised, success means the praise was withdrawn, otherwise it was added. Either
                // way the count shown is the new value from the request.
                if (mComments.getIsPraise()) {
                    mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                    mComments.setIsPraise(false);
                    ToastUtils.showShortToast(getContext(), "取消成功");
                    // The views may have been nulled by onActivityDestory.
                    if (mImgPraise != null && mImgPraise != null) {
                        mImgPraise.setImageResource(R.drawable.icon_favor);
                        mPraiseNumber.setText("" + mProtocolCommentRraise.mPraise);
                        mPraiseNumber.setSelected(false);
                    }
                } else {
                    mComments.setCommentPraise(mProtocolCommentRraise.mPraise);
                    mComments.setIsPraise(true);
                    ToastUtils.showShortToast(getContext(), "点赞成功");
                    if (mImgPraise != null && mImgPraise != null) {
                        mImgPraise.setImageResource(R.drawable.icon_favor_selected);
                        mPraiseNumber.setText("" + mProtocolCommentRraise.mPraise);
                        mPraiseNumber.setSelected(true);
                    }
                }
            }
        });
        mProtocolCommentRraise.postRequest();
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);

        // Released so the finished activity's views are no longer referenced from here;
        // mSubComentLayout and mCommentReplyImage keep theirs.
        mUserImg = null;
        mUserName = null;
        mCommentContent = null;
        mCommentTime = null;
        mPraiseNumber = null;
        mImgPraise = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_comment_reply_image) {
            //评论
            ActivityUtils.startGameCommentListActivity(getContext(), mGameId, mComments.getCommentId(), mComments.applyNum, mComments.getCommentUserName());
        } else if (v.getId() == R.id.game_comment_praise_number) {
            // Forwards to the praise icon's listener, so the login check, request and statistic
            // run the same way for both taps.
            mImgPraise.performClick();
        }
    }
}
