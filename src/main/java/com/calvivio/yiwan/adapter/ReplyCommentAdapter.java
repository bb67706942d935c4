/*
 * Lists second-level replies under a comment. Each row shows a colored name label, the reply text
 * with smileys and tappable web links, and a time string taken from the bean. The label is "name
 * 回复 target:" with both names colored, or only "target:" with the target colored when the first
 * name is empty. Tapping a row hands the reply's id and shown nickname to the reply layout given
 * to the constructor.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.widget.LayoutGameDetailReplyLayout;

import java.util.ArrayList;

public class ReplyCommentAdapter extends BaseRecyclerViewAdapter<PostReplyBean.PostSecondReplyBean> {
    /**
     * Same context the base class receives; used here for inflation and smiley conversion.
     */
    private Context context4;
    private LayoutGameDetailReplyLayout replyLayout;

    public ReplyCommentAdapter(Context context, ArrayList<PostReplyBean.PostSecondReplyBean> list, LayoutGameDetailReplyLayout replyLayout) {
        super(context, list);
        context4 = context;
        this.replyLayout = replyLayout;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ReplyListItemHolder(LayoutInflater.from(context4).inflate(R.layout.layout_game_detail_comment_reply_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final PostReplyBean.PostSecondReplyBean data) {
        ReplyListItemHolder replyItemHolder = (ReplyListItemHolder) holder;

        String nickname1 = data.mShowNickName; //昵称
        String nickname2 = data.mShowReplyNickName; //回复的人
        String leavWord = "";

        // A non-empty first name adds the joining word between the two names; an empty one leaves
        // it out.
        if ( !TextUtils.isEmpty(nickname1) ) {
            leavWord = " 回复 ";
        } else {
            leavWord = "";
        }

        String str = nickname1 + leavWord + nickname2 + ":";
        SpannableStringBuilder style = new SpannableStringBuilder(str);

        // Span bounds come from string lengths. For "A" and "B" the label is "A 回复 B:", and 0 to 1
        // and 5 to 6 are colored. Without a first name, only the target is colored, starting at 0.
        if ( TextUtils.isEmpty(leavWord) ) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, nickname2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, nickname1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), nickname1.length()+leavWord.length(), nickname1.length()+leavWord.length()+nickname2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        replyItemHolder.mTvUserName.setText(style);

        //回复的内容
        Spannable smiledText = SmileUtils.getSmiledText(context4, data.mContent);
        Linkify.addLinks(smiledText, Linkify.WEB_URLS);
        replyItemHolder.mTvContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
        replyItemHolder.mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Clearing first drops a recycled row's old text before the linkified reply is appended.
        replyItemHolder.mTvContent.setText("");
        replyItemHolder.mTvContent.append(smiledText);
        replyItemHolder.mTvTime.setText(data.mTimeBefore);

        replyItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the reply's id, turned into a string, and its shown nickname to the reply
                // layout.
                replyLayout.setCommentInfo(String.valueOf(data.mId),data.mShowNickName);
            }
        });

    }

    /**
     * Holds the name label, content and time views of one reply row.
     */
    private class ReplyListItemHolder extends RecyclerView.ViewHolder {
        public TextView mTvUserName, mTvContent, mTvTime;

        public ReplyListItemHolder(View v) {
            super(v);
            mTvUserName = (TextView) v.findViewById(R.id.tv_username);
            mTvContent = (TextView) v.findViewById(R.id.tv_reply_content);
            mTvTime = (TextView) v.findViewById(R.id.tv_replay_time);
        }
    }
}
