/*
 * Fills a reply header from a PostReplyBean with the author's avatar and nickname, a
 * floor-and-time line, the reply count, and the reply text. The text carries emoticon spans and
 * clickable web links, followed by one image marker per attached image. The child views are looked
 * up in onFinishInflate, so setData only works on a header inflated from its layout. Clicks on the
 * avatar and on the nickname both open the author's space page with the same arguments.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;

public class ReplyCommentActivityHeader extends LinearLayout{
	
	private ImageView mIvUserIcon;
	private TextView mTvUserName;
	private TextView mTvInfo;
	private TextView mTvReplyCount;
    private TextView mTvContent;
    
	public ReplyCommentActivityHeader(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIvUserIcon = (ImageView) findViewById(R.id.iv_reply_comment_activity_header_usericon);
		mTvUserName = (TextView) findViewById(R.id.tv_reply_comment_activity_header_username);
		mTvInfo = (TextView) findViewById(R.id.tv_reply_comment_activity_header_info);
		mTvReplyCount = (TextView) findViewById(R.id.tv_reply_comment_activity_header_replycount);
		mTvContent = (TextView) findViewById(R.id.tv_reply_comment_activity_item_header_content);
	}
	
	public void setData(final PostReplyBean bean){
		GlideImageLoadUtils.displayCircleImage(getContext(), bean.mUserIcon, mIvUserIcon, 1, Color.parseColor("#f9be09"), GlideImageLoadUtils.getIconNormalOptions());
		mTvUserName.setText(bean.mShowNickName);
		// The floor number and the time text are joined with a divider, so floor 3 with a time
		// text of "5分钟前" shows "3楼  |  5分钟前".
		mTvInfo.setText(bean.mFloor+"楼"+"  |  "+bean.mTimeBefore);
		// A count of zero shows an empty label instead of "0".
		mTvReplyCount.setText(bean.mReplyCount == 0?"":String.valueOf(bean.mReplyCount));
		//添加表情及链接span
		Spannable span = SmileUtils.getSmiledText(getContext(), bean.mContent);
		// Links are added to the same span that already holds the emoticons, so both kinds of span
		// end up in one piece of text.
		Linkify.addLinks(span, Linkify.WEB_URLS);//添加网页超链接
		mTvContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
		// Without LinkMovementMethod the link spans would be drawn, but taps on them would not
		// open anything.
		mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
		// Clearing first and then appending keeps text from an earlier setData call from piling up
		// when the header is filled again.
		mTvContent.setText("");
		mTvContent.append(span);
		if(bean.mImageList != null){
			// Images are not drawn here; each one only adds a "[图片]" marker after the text, so two
			// images add two markers.
			for (int i = 0; i < bean.mImageList.size(); i++) {
	    		mTvContent.append("[图片]");
	    	}
		}
		
		mIvUserIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startSpaceActivity(getContext(), bean.mTmid+"", bean.mUserIcon, bean.mShowNickName,bean.is_kefu);
			}
		});
		mTvUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startSpaceActivity(getContext(), bean.mTmid+"", bean.mUserIcon, bean.mShowNickName,bean.is_kefu);
			}
		});
	}
}
