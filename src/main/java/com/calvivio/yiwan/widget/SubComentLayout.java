/*
 * Rebuilds a vertical list of reply rows from a list of sub-comments. Each row shows the poster's
 * name, and when a second name is present it adds " 回复 " and that name, with the names colored
 * blue. The reply text follows, run through SmileUtils. When the separately passed total exceeds
 * two, a footer row showing that total is appended. Every row, the footer included, hands its own
 * TextView to the single listener from setOnCommentItemClickListener.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.SmileUtils;

import java.util.ArrayList;

public class SubComentLayout extends LinearLayout {

	private View.OnClickListener mOnCommentItemClickListener;

	public SubComentLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCommentItemClickListener(View.OnClickListener listener) {
		mOnCommentItemClickListener = listener;
	}

	public void setSubComments(ArrayList<CommentBean.Comments.SubComments> subComments, int commentNumber) {
		// Clearing first makes each call replace the rows rather than add to them; a null or empty
		// list hides the whole layout.
		removeAllViews();
		if (subComments == null || subComments.size() == 0) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);

		for (CommentBean.Comments.SubComments subComment : subComments) {
			String first = subComment.subFirstName;
			// The separator and the second name are both present or both empty, so the span
			// branches below only need to check moon.
			String moon = TextUtils.isEmpty(subComment.subSecondName) ? "" : " 回复 ";
			String last = TextUtils.isEmpty(subComment.subSecondName) ? "" : subComment.subSecondName;

			// For first "A" and second "B" this gives "A 回复 B:". The separator is 4 chars, so the
			// spans cover [0,1) and [5,6). With no second name it is "A:" with one span [0,1). The
			// colon is never colored.
			String msg = first + moon + last + ":";
			SpannableStringBuilder tempName = new SpannableStringBuilder(msg);

			if (TextUtils.isEmpty(moon)) {
				tempName.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, first.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				tempName.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), 0, first.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tempName.setSpan(new ForegroundColorSpan(Color.parseColor("#21aaff")), first.length() + moon.length(),
						first.length() + moon.length() + last.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			TextView textView = new TextView(getContext());
			textView.setBackgroundResource(R.drawable.ic_sub_coment_layout_text_view_9c);
			textView.setTextColor(Color.parseColor("#484848"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setText(tempName);
			// append keeps the name spans already set and adds the converted reply text after the
			// colon.
			textView.append(SmileUtils.getSmiledText(getContext(), subComment.subContent));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The 2 dp top margin is converted to pixels for the current screen density.
			params.topMargin = DisplayUtils.dip2px(getContext(), 2);
			addView(textView, params);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnCommentItemClickListener != null) {
						// The clicked TextView itself is passed, so one listener serves every row.
						mOnCommentItemClickListener.onClick(textView);
					}
				}
			});
		}

		// The count comes from the caller rather than subComments.size(), so the footer can show
		// more replies than are listed; 5 gives "共5条回复>".
		if (commentNumber > 2) {
			TextView tv = new TextView(getContext());
			tv.setBackgroundResource(R.drawable.ic_sub_coment_layout_text_view_9c);
			tv.setTextColor(Color.parseColor("#1FB9F5"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setText("共" + commentNumber + "条回复>");
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnCommentItemClickListener != null) {
						mOnCommentItemClickListener.onClick(tv);
					}
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = DisplayUtils.dip2px(getContext(), 2);
			addView(tv, params);
		}
	}
}
