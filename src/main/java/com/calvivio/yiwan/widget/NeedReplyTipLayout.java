/*
 * Shows a post's hidden-content notice, either as a masked content preview or as a prompt ending
 * in a clickable reply word, and turns a tap on that word into the reply flow. setData fills the
 * view from a list bean or a post-detail bean. It must run after onFinishInflate, which binds both
 * text views. A tap, coming from clickEvent or the TextClick span, first requires login. It then
 * asks ProtocolCommunityIsDisallowed whether the user is muted, may require real-name
 * verification, and opens the reply screen only if the post accepts comments.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.dialog.RealNameAuthDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityIsDisallowed;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * describe: 回复提示
 */

public class NeedReplyTipLayout extends LinearLayout {
    /**
     * Post from a list screen; when it is set, the reply checks use it ahead of mPostDetailBean.
     */
    private MainCommunityBean mBean;
    private PostDetailBean mPostDetailBean;
    private Context mContext;
    private TextView mTvHideContent;
    private TextView mBtnClick;

    /**
     * Holds the pending mute-check request and is shared by both tap paths; while it is non-null,
     * new taps are ignored until a callback sets it back to null.
     */
    ProtocolCommunityIsDisallowed mProtocolCommunityIsDisallowed;

    public NeedReplyTipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Stores the detail bean before the pending-request guard, so even an ignored tap changes
     * which post the later checks use.
     */
    public void clickEvent(PostDetailBean bean) {
        mPostDetailBean = bean;
        if (mProtocolCommunityIsDisallowed != null) return;
        if (!UserManager.getInst().isLogined()) {
            // A logged-out user is sent to login and no request is made.
            ActivityUtils.startLoginActivity(getContext());
        } else {
            mProtocolCommunityIsDisallowed = new ProtocolCommunityIsDisallowed(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onSuccess(int state, String msg, String response) {
                    // The context is cast to Activity, so this view must sit in an Activity
                    // context; if that Activity is finishing, the result is dropped.
                    if (getContext() == null || ((Activity) getContext()).isFinishing())
                        return;
                    // mIsDisallowed is read from the protocol object after the response has been
                    // parsed, and a muted user only gets a toast.
                    if (mProtocolCommunityIsDisallowed.mIsDisallowed) {
                        ToastUtils.showShortToast(getContext(), "您已被禁言");
                    } else {
                        //判断是否有实名认证权限
                        if ((mBean != null && mBean.user_authentication == false)
                                || (mPostDetailBean != null && mPostDetailBean.user_authentication == false)) {
                            RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(
                                    getContext());
                            // If either known bean lacks real-name verification, the dialog
                            // decides; a false result aborts the reply and clears the guard so a
                            // later tap can retry.
                            if (!realNameAuthDialog.checkAndShowDialog()) {
                                mProtocolCommunityIsDisallowed = null;
                                return;
                            }
                        }
                        // mBean is checked before mPostDetailBean; list posts allow comments when
                        // the numeric allow_new_comment is 1, detail posts use the boolean
                        // mIsAllowComment.
                        if (mBean != null) {
                            if (mBean.allow_new_comment == 1) {
                                ActivityUtils.startReplyPostActivity(getContext(), mBean.zone_id, mBean.post_id, mBean.title, mBean.user_authentication);
                            } else {
                                ToastUtils.showShortToast(getContext(), "该帖子已被禁止评论");
                            }
                        } else if (mPostDetailBean != null) {
                            if (mPostDetailBean.mIsAllowComment) {
                                ActivityUtils.startReplyPostActivity(getContext(), mPostDetailBean.mZoneId, mPostDetailBean.mPostId, mPostDetailBean.mTitle, mPostDetailBean.user_authentication);
                            } else {
                                ToastUtils.showShortToast(getContext(), "该帖子已被禁止评论");
                            }
                        }
                    }
                    mProtocolCommunityIsDisallowed = null;
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    // A failure shows nothing; clearing the guard only re-enables taps.
                    mProtocolCommunityIsDisallowed = null;
                }
            });
            // The request is asynchronous; its outcome arrives in the listener above, and until
            // then the guard blocks repeat taps.
            mProtocolCommunityIsDisallowed.postRequest();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are bound here; setData dereferences them, so calling it before inflation
        // finishes would throw.
        mTvHideContent = (TextView) findViewById(R.id.tv_hide_content);
        mTvHideContent.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnClick = (TextView) findViewById(R.id.btn_click);

        // The prompt has 23 characters and ends with the two-character reply word at indices 21
        // and 22, so the range 21 to 23 (end exclusive) styles only that word.
        SpannableString spannable = new SpannableString("本帖内容已隐藏，如果您要查看本帖内容，请 回复");
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 21, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextClick(), 21, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBtnClick.setText(spannable);
        // LinkMovementMethod is what routes touches to the ClickableSpan; without it the reply
        // word would not respond.
        mBtnClick.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable reply word: onClick runs the same login, mute, verification and permission
     * sequence as clickEvent, with the same guard field, but it sets no bean and uses whatever
     * setData stored.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (mProtocolCommunityIsDisallowed != null) return;
            if (!UserManager.getInst().isLogined()) {
                ActivityUtils.startLoginActivity(getContext());
            } else {
                mProtocolCommunityIsDisallowed = new ProtocolCommunityIsDisallowed(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getContext() == null || ((Activity) getContext()).isFinishing())
                            return;
                        if (mProtocolCommunityIsDisallowed.mIsDisallowed) {
                            ToastUtils.showShortToast(getContext(), "您已被禁言");
                        } else {
                            //判断是否有实名认证权限
                            if ((mBean != null && mBean.user_authentication == false)
                                    || (mPostDetailBean != null && mPostDetailBean.user_authentication == false)) {
                                RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(
                                        getContext());
                                if (!realNameAuthDialog.checkAndShowDialog()) {
                                    mProtocolCommunityIsDisallowed = null;
                                    return;
                                }
                            }
                            if (mBean != null) {
                                if (mBean.allow_new_comment == 1) {
                                    ActivityUtils.startReplyPostActivity(getContext(), mBean.zone_id, mBean.post_id, mBean.title, mBean.user_authentication);
                                } else {
                                    ToastUtils.showShortToast(getContext(), "该帖子已被禁止评论");
                                }
                            } else if (mPostDetailBean != null) {
                                if (mPostDetailBean.mIsAllowComment) {
                                    ActivityUtils.startReplyPostActivity(getContext(), mPostDetailBean.mZoneId, mPostDetailBean.mPostId, mPostDetailBean.mTitle, mPostDetailBean.user_authentication);
                                } else {
                                    ToastUtils.showShortToast(getContext(), "该帖子已被禁止评论");
                                }
                            }
                        }
                        mProtocolCommunityIsDisallowed = null;
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        mProtocolCommunityIsDisallowed = null;
                    }
                });
                mProtocolCommunityIsDisallowed.postRequest();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the paint keeps its colour (white from the overlapping
            // ForegroundColorSpan) instead of the link colour, and only the underline is added.
            ds.setUnderlineText(true);
        }
    }

    /**
     * With at least one hidden fragment, it shows the content with each fragment masked and hides
     * the prompt; otherwise it shows only the prompt.
     */
    public void setData(MainCommunityBean bean) {
        mBean = bean;
        if (bean != null && bean.hideContentList.size() > 0) {
            mTvHideContent.setVisibility(VISIBLE);
            mBtnClick.setVisibility(GONE);
            String str = mBean.content;
            for (int i = 0; i < mBean.hideContentList.size(); i++) {
                // String.replace swaps every occurrence of each fragment, one fragment at a time
                // in list order.
                str = str.replace(mBean.hideContentList.get(i), " **** 本内容被作者隐藏 **** ");
            }

            // Emoticon conversion runs on the masked text before Linkify, so web URLs left in the
            // text become blue links.
            Spannable textContent = SmileUtils.getSmiledText(mContext, str);
            Linkify.addLinks(textContent, Linkify.WEB_URLS);
            mTvHideContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
            mTvHideContent.setText(textContent);
            // The list preview is capped at two lines with 10dp above it.
            mTvHideContent.setMaxLines(2);
            mTvHideContent.setPadding(0, DisplayUtils.dip2px(mContext, 10), 0, 0);
        } else {
            mTvHideContent.setVisibility(GONE);
            mBtnClick.setVisibility(VISIBLE);
        }
    }

    /**
     * Detail variant: each hidden fragment becomes its own line carrying a prompt that contains
     * the reply word, and every occurrence of that word is then made clickable.
     */
    public void setData(PostDetailBean bean) {
        mPostDetailBean = bean;
        if (bean != null && bean.hideContentList.size() > 0) {
            mTvHideContent.setVisibility(VISIBLE);
            mBtnClick.setVisibility(GONE);
            String str = mPostDetailBean.mContent;
            for (int i = 0; i < mPostDetailBean.hideContentList.size(); i++) {
                str = str.replace(mPostDetailBean.hideContentList.get(i), "\n*** 如果您要查看本帖隐藏内容请回复 ***\n");
            }

            Spannable textContent = SmileUtils.getSmiledText(mContext, str);
            Linkify.addLinks(textContent, Linkify.WEB_URLS);
            mTvHideContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
            // Positions are found in str but applied to textContent, so this relies on the
            // emoticon conversion keeping character positions. For example, a fragment replaced at
            // the very start puts the reply word at index 18 of the inserted prompt. Occurrences
            // already in the author's text get spans too.
            int i = str.indexOf("回复");
            while (i != -1) {
                textContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textContent.setSpan(new TextClick(), i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from i + 2 moves past the current match, so the loop advances
                // and ends when indexOf returns -1.
                i = str.indexOf("回复", i + 2);
            }
            mTvHideContent.setText(textContent);
            // The line limit is set to the text length, large enough to show the whole masked
            // content rather than a two-line preview.
            mTvHideContent.setMaxLines(str.length());
            mTvHideContent.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 15));
        } else {
            mTvHideContent.setVisibility(GONE);
            mBtnClick.setVisibility(VISIBLE);
        }
    }
}
