/*
 * Shows the second-level replies under one post reply, as at most two styled TextViews. When the
 * reply's mReplyCount is above 2, a "共N条回复>" row is added below them. Each call to setSubComments
 * clears the layout and rebuilds it, or hides it when there are no sub-replies. Tapping a reply
 * line opens the reply-to-reply screen, while tapping the count row is forwarded to the listener
 * set through setOnCommentItemClickListener.
 */
package com.calvivio.yiwan.activities.community;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级回复布局
 */
public class SecondReplyLayout extends LinearLayout {
    /**
     * Used only by the count row, which passes itself as the clicked view. The field is read at
     * click time, so it may be set before or after setSubComments.
     */
    private OnClickListener commentItemClickListener;

    public SecondReplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCommentItemClickListener(OnClickListener commentItemClickListener) {
        this.commentItemClickListener = commentItemClickListener;
    }

    /**
     * 设置二次评论数据集合
     * 
     * @param zoneId 专区id
     * @param postId 帖子id
     * @param postReply 评论
     */
    public void setSubComments(final PostReplyBean postReply, final int zoneId, final int postId) {
        // 先清空
        removeAllViews();

        // A null or empty list hides the whole layout.
        final ArrayList<PostReplyBean.PostSecondReplyBean> replyList = postReply.mSecondReplyList;
        if (replyList != null && replyList.size() != 0) {
            setVisibility(View.VISIBLE);

            // The loop counts min(size, 2): a list of 5 gives 2, and a list of 1 gives 1.
            int replySize =0;// 保证二级回复数据不越界
            for (int i = 0, size = replyList.size(); i < size && i < 2; i++) {
                replySize++;
            }
            List<PostReplyBean.PostSecondReplyBean> tempReplyList = replyList.subList(0, Math.min(replyList.size(), replySize));

            // 显示最多两条评论
            for (final PostReplyBean.PostSecondReplyBean reply : tempReplyList) {

                final String quoteNickname = reply.mShowNickName;
                // 来源昵称为空时不加“回复”
                final String replyToStr = (TextUtils.isEmpty(quoteNickname) ? "" : " 回复 ");
                final String commenterNickname = reply.mShowReplyNickName;
                // Builds the header. With quote "A" and commenter "B" it is "A 回复 B:"; with no
                // quote nickname it is just "B:".
                final String content = (TextUtils.isEmpty(quoteNickname) ? "" : quoteNickname) + replyToStr + commenterNickname + ":";
                int ssb_quote_index = 0;
                int ssb_commenter_index = 0;
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                if (TextUtils.isEmpty(replyToStr)) {
                    // With no quote, the colour span covers the commenter's name but not the final
                    // colon; for "B:" the span is [0, 1).
                    ssb_commenter_index = content.length() - 1;
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, ssb_commenter_index,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // For "A 回复 B:", the quote index is 1 and " 回复 " is 4 characters long, so the
                    // commenter index is 6. The spans are [0, 1) and [5, 6), leaving " 回复 " and
                    // ":" in the default text colour.
                    ssb_quote_index = quoteNickname.length();
                    ssb_commenter_index = ssb_quote_index + replyToStr.length() + commenterNickname.length();
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, ssb_quote_index,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), ssb_quote_index + replyToStr.length(),
                            ssb_commenter_index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                final TextView tv = new TextView(getContext());
                tv.setBackgroundResource(R.color.theme_color);
                tv.setTextColor(Color.parseColor("#484848"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setText(ssb);

                // The reply body is appended after the header: emoji codes become spans, web URLs
                // become links, and LinkMovementMethod makes those links tappable inside the
                // TextView.
                Spannable emotText = SmileUtils.getSmiledText(getContext(), reply.mContent);
                Linkify.addLinks(emotText, Linkify.WEB_URLS);
                tv.setLinkTextColor(ColorStateList.valueOf(0xff0000ff));
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.append(emotText);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // A 2dp top margin separates the stacked lines.
                layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 2);
                addView(tv, layoutParams);

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入回复的回复的界面
                        ActivityUtils.startReplyCommentActivity(getContext(), zoneId,postReply.mId, postId, reply.mId, quoteNickname);
                    }
                });
            }

            // The row is driven by the server count mReplyCount, not by the list size; a count of
            // 5 shows "共5条回复>".
            if (postReply.mReplyCount > 2) {
                final TextView replyCountView = new TextView(getContext());
                replyCountView.setBackgroundResource(R.color.theme_color);
                replyCountView.setTextColor(Color.parseColor("#1FB9F5"));
                replyCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                replyCountView.setText("共" + postReply.mReplyCount + "条回复>");
                replyCountView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (commentItemClickListener != null) {
                            commentItemClickListener.onClick(replyCountView);
                        }
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 2);

                addView(replyCountView, layoutParams);
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
