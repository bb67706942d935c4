/*
 * Renders one comment or reply row and handles its like button. onFinishInflate binds the child
 * views and registers with ExitActivityObserver. setCommentReply then fills them from a
 * CommentBean.Comments: it prefixes a colored reply target when the reply is aimed at someone
 * other than mine_name, and appends the content with emoticons converted by SmileUtils. Tapping
 * the like icon, or the count, which forwards to it, sends a ProtocolCommentRraise request whose
 * callbacks flip the bean's like state and count. Taps on the reply icon or the content text go to
 * OnCommentReplyClickListener with the comment id and author.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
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

public class GameCommentReplyItemLayout extends LinearLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction {
    private ImageView mUserImg;
    private TextView mUserName;
    private TextView mCommentContent;
    private TextView mCommentTime;
    private TextView mPraiseNumber;
    private ImageView mImgPraise;
    private View mLine;
    private ImageView mCommentReplyImage;
    private CommentBean.Comments mGameReplyBean;
    /** 是否点赞中 **/
    private boolean mPraiseRock;
    /**
     * Kept as a field so the callbacks can read the count it returns in mPraise.
     */
    private ProtocolCommentRraise mProtocolCommentRraise;
    private OnCommentReplyClickListener mOnCommentReplyClickListener;
    /**
     * Set by setCommentReply; an empty value hides the reply icon.
     */
    private String mGameId;

    public GameCommentReplyItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserImg = (ImageView) findViewById(R.id.img_user);
        mUserName = (TextView) findViewById(R.id.tv_user);
        mCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        mCommentTime = (TextView) findViewById(R.id.tv_comment_time);
        mPraiseNumber = (TextView) findViewById(R.id.tv_praise);
        mImgPraise = (ImageView) findViewById(R.id.img_praise);
        mLine = findViewById(R.id.line);
        mCommentReplyImage = (ImageView) findViewById(R.id.img_comment);
        ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
    }

    public void setCommentReply(CommentBean.Comments reply, String mine_name, String mGameId) {
        // Cleared first because content is appended below; a reused row would otherwise keep its
        // previous text.
        mCommentContent.setText("");
        mGameReplyBean = reply;
        this.mGameId = mGameId;
        GlideImageLoadUtils.displayCircleImage(getContext(), mGameReplyBean.getCommentUserPicUrl(), mUserImg, 0.0F, 0, R.drawable.ic_def_user_icon);
        mUserName.setText(mGameReplyBean.getCommentUserName());
        // mine_name must be non-null, as equals is called on it. The prefix is added only when the
        // reply names someone other than mine_name.
        if (!TextUtils.isEmpty(reply.getCommentUserName()) && !TextUtils.isEmpty(reply.replyName)&&!mine_name.equals(reply.replyName)) {
            String replyForm = "回复 " + reply.replyName + ": ";
            SpannableStringBuilder spanReplyText = new SpannableStringBuilder(replyForm);
            // Colors just the name: "回复 " is three chars, so for replyName "Tom" the span covers
            // indices 3 to 6.
            spanReplyText.setSpan(new ForegroundColorSpan(Color.parseColor("#00B9FB")), 3, reply.replyName.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mCommentContent.setText(spanReplyText);
        }
        Spannable smiledText = SmileUtils.getSmiledText(getContext(), mGameReplyBean.getCommentContent());
        mCommentContent.append(smiledText);

        mCommentTime.setText(mGameReplyBean.getCommentTime());
        mPraiseNumber.setText("" + mGameReplyBean.getCommentPraise());
        if (mGameReplyBean.getIsPraise()) {
            // 已经点赞
            mImgPraise.setImageResource(R.drawable.praise_icon_select);
            mPraiseNumber.setSelected(true);
        } else {
            mImgPraise.setImageResource(R.drawable.praise_icon_unselect);
            mPraiseNumber.setSelected(false);
        }
        // Logged-in users send the request, and others go to login; the statistic is counted in
        // both cases.
        mImgPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInst().isLogined()) {
                    submitPraiseTask();
                } else {
                    ActivityUtils.startLoginActivity(getContext());
                }
                StatisticUtil.countGameDetailClick(getContext(),"点赞按钮","");
            }
        });
        mPraiseNumber.setOnClickListener(this);
        mCommentReplyImage.setOnClickListener(this);
        mCommentContent.setOnClickListener(this);

        // The reply icon shows only with a non-empty game id; a later setIsFirst call overrides
        // this.
        mCommentReplyImage.setVisibility(TextUtils.isEmpty(this.mGameId) ? View.GONE :View.VISIBLE);
    }

    /**
     * 点赞
     */
    private void submitPraiseTask() {
        // mPraiseRock blocks a second request until a callback resets it. If the activity is
        // finishing when the callback runs, the flag stays set.
        if (mPraiseRock) {
            return;
        }
        mPraiseRock = true;

        mProtocolCommentRraise = new ProtocolCommentRraise(getContext(), UserManager.getInst().getUserId(), mGameReplyBean.getCommentId(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // The callbacks cast the context to Activity, so this view must sit in an Activity
                // context.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }

                mPraiseRock = false;
                // The direction is taken from the bean's state before the request: a liked comment
                // becomes unliked on success, otherwise it becomes liked. Both branches take the
                // server count from mPraise.
                if (mGameReplyBean.getIsPraise()) {
                    mGameReplyBean.setCommentPraise(mProtocolCommentRraise.mPraise);
                    mGameReplyBean.setIsPraise(false);
                    ToastUtils.showShortToast(getContext(), "取消成功");
                    if (mImgPraise == null || mImgPraise == null) {
                        return;
                    }
                    mImgPraise.setImageResource(R.drawable.praise_icon_unselect);
                    mPraiseNumber.setText("" + mProtocolCommentRraise.mPraise);
                    mPraiseNumber.setSelected(false);
                } else {
                    mGameReplyBean.setCommentPraise(mProtocolCommentRraise.mPraise);
                    mGameReplyBean.setIsPraise(true);
                    ToastUtils.showShortToast(getContext(), "点赞成功");
                    if (mImgPraise == null || mImgPraise == null) {
                        return;
                    }
                    mImgPraise.setImageResource(R.drawable.praise_icon_select);
                    mPraiseNumber.setText("" + mProtocolCommentRraise.mPraise);
                    mPraiseNumber.setSelected(true);
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mPraiseRock = false;
                ToastUtils.showShortToast(getContext(), msg);
            }
        });
        mProtocolCommentRraise.postRequest();
    }

    /**
     * Drops view references and unregisters; setCommentReply and the setters must not be called on
     * this row afterwards.
     */
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);

        mUserImg = null;
        mUserName = null;
        mCommentContent = null;
        mCommentTime = null;
        mPraiseNumber = null;
        mImgPraise = null;
        mLine = null;
        mCommentReplyImage = null;
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    public void setLineVisiable(int gone) {
        mLine.setVisibility(gone);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the reply icon and the content text both report the comment's id
        // and author name.
        if(v.getId() == R.id.img_comment) {//评论
            if (mOnCommentReplyClickListener != null) {
                mOnCommentReplyClickListener.onCommentClick(mGameReplyBean.getCommentId(), mGameReplyBean.getCommentUserName());
            }
        }else if(v.getId() == R.id.tv_praise){//点赞

            // Reuses the icon's click path, so the login check and statistic also apply to taps on
            // the count.
            mImgPraise.performClick();

        }else if(v.getId() == R.id.tv_comment_content){//评论拼装在一起的TextView

            if (mOnCommentReplyClickListener != null) {
                mOnCommentReplyClickListener.onCommentClick(mGameReplyBean.getCommentId(), mGameReplyBean.getCommentUserName());
            }
        }
    }

    public interface OnCommentReplyClickListener {
        void onCommentClick(String commentId, String userName);
    }

    public void setOnCommentReplyClickListener(OnCommentReplyClickListener onCommentReplyClickListener) {
        this.mOnCommentReplyClickListener = onCommentReplyClickListener;
    }

    /**
     * First rows get a white background, a white bubble and a visible reply icon; other rows are
     * gray with the icon hidden. Call this after setCommentReply, since it replaces that method's
     * icon visibility.
     */
    public void setIsFirst(boolean isFirst) {
        mCommentReplyImage.setVisibility(isFirst?View.VISIBLE:View.GONE);
        setBackgroundColor(isFirst?getResources().getColor(R.color.white):Color.parseColor("#F2F2F2"));
        mCommentContent.setBackgroundResource(isFirst ?  R.drawable.comment_left_white_bg :R.drawable.comment_left_gray_bg);
    }
}
