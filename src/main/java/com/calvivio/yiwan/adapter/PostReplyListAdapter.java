/*
 * Binds each reply of a post into a recycled row: the author avatar and name, which both open the
 * author's space, a floor and time line, a content block of emoji-converted linkified text with an
 * image grid, nested second-level replies, a pinned marker and a reply count. The content block is
 * shown only when the reply does not require login or the user is logged in; otherwise a login tip
 * takes its place. The postId and forumId given at construction go to the nested reply layout and
 * to the reply-comment screen, which both the nested layout and the count open.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.community.SecondReplyLayout;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.SmileUtils;
import com.calvivio.yiwan.view.WarpLinearLayout;
import com.calvivio.yiwan.view.WrapHeightImageView;
import com.calvivio.yiwan.widget.NeedLoginTipLayout;

import java.util.ArrayList;

/**
 * 帖子回复列表的adapter
 */
public class PostReplyListAdapter extends BaseRecyclerViewAdapter<PostReplyBean>
{
	/**
	 * Context used for inflating rows, loading images and starting activities from the click
	 * listeners.
	 */
	private Context context;
	private int postId;//帖子id
	/**
	 * Passed together with postId to the nested replies and to the reply-comment screen.
	 */
	private int forumId;

	public PostReplyListAdapter(Context context, ArrayList<PostReplyBean> list, int postId, int forumId)
    {

        super(context, list);
		this.context = context;
		this.postId = postId;
		this.forumId = forumId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent)
    {
        return new ReplyHolder(LayoutInflater.from(context).inflate(R.layout.item_post_reply_list, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final PostReplyBean item)
    {
		ReplyHolder vh = (ReplyHolder)holder;
		
		//加载头像
		GlideImageLoadUtils.displayCircleImage(context, item.mUserIcon, vh.ivUserIcon, 1.0f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getIconNormalOptions());
		// Avatar and name open the author's space with the same arguments; the numeric mTmid
		// becomes a string by concatenation with an empty string.
		vh.ivUserIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//跳转到个人空间
				ActivityUtils.startSpaceActivity(context, item.mTmid + "", item.mUserIcon, item.mShowNickName, item.is_kefu);
			}
		});
		
		vh.tvUserName.setText(item.mShowNickName);
		vh.tvUserName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//跳转到个人空间
				ActivityUtils.startSpaceActivity(context, item.mTmid + "", item.mUserIcon, item.mShowNickName, item.is_kefu);
			}
		});
		
		vh.tvKeFuTag.setVisibility(item.is_kefu ? View.VISIBLE : View.GONE);
		
		// For example, floor 5 shows "5楼  |  " followed by the relative time text mTimeBefore.
		vh.tvFloorAndTime.setText(item.mFloor + "楼  |  " + item.mTimeBefore);
		
		// Rows are recycled, so both branches set the visibility of the content block and of the
		// login tip on every bind; leaving either out would carry over a previous row's state.
		if (item.mIsNeedLogin && !UserManager.getInst().isLogined())
		{
			vh.layoutContent.setVisibility(View.GONE);
			vh.tvLoginTip.setVisibility(View.VISIBLE);
			vh.tvLoginTip.setType(NeedLoginTipLayout.TYPE_REPLY);
		}
		else
		{
			vh.layoutContent.setVisibility(View.VISIBLE);
			vh.tvLoginTip.setVisibility(View.GONE);
		
			//设置帖子内容
			Spannable smiledText = SmileUtils.getSmiledText(context, item.mContent);
			// Only web URLs inside the emoji-converted spannable become links; the
			// LinkMovementMethod set below is what makes those spans respond to taps.
			Linkify.addLinks(smiledText, Linkify.WEB_URLS);
			
			//设置链接字体颜色
			vh.tvContent.setLinkTextColor(ColorStateList.valueOf(Color.BLUE));
			vh.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			// Clears text left from the recycled row before the new spannable is appended.
			vh.tvContent.setText("");
			vh.tvContent.append(smiledText);
			
			//添加帖子图片
			//先删除所有
			vh.layoutContentImages.removeAllViews();
			// Width per image is the screen width minus 83dp, minus 20 px for each gap between up
			// to three columns, divided by the column count. On a 1080 px screen where 83dp is 249
			// px, three or more images give (1080-249-40)/3 = 263 px squares. Two images give 405
			// wide by 324 tall. One image gives 831 wide by 398 tall. The 20 px gaps match the
			// spacing set on the grid below.
			if(item.mImageList != null && item.mImageList.size() > 0)
			{
				//计算每个图片显示的宽和高(每排最多显示3张)
				int imageWidth = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 83) - (Math.min(item.mImageList.size(), 3) - 1) * 2 * 10) / Math.min(item.mImageList.size(), 3);
				int imageHeight = imageWidth;
				
				if(item.mImageList.size() == 1)
				{
					imageHeight = (int)(imageWidth * 0.48);
				}
				else if(item.mImageList.size() == 2)
				{
					imageHeight = (int)(imageWidth * 0.8);
				}
				
				vh.layoutContentImages.setHorizontal_Space(20);
				vh.layoutContentImages.setVertical_Space(20);
				
				for ( final String imageUrl : item.mImageList)
				{
					// A new view is created for each URL; the same params fix its size and are
					// passed again to addView.
					ImageView imageView = new WrapHeightImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
					imageView.setLayoutParams(params);
					//加载图片
					GlideImageLoadUtils.displayImage(context, imageUrl, imageView, GlideImageLoadUtils.getIconNormalOptions());
					// A tap opens the image browser on this reply's whole image list, starting at
					// the tapped URL.
					imageView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//跳转到查看大图界面
							ActivityUtils.startBigImageBrowseActivity(context, item.mImageList, imageUrl, true);
						}
					});
					
					vh.layoutContentImages.addView(imageView, params);
					vh.layoutContentImages.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// INVISIBLE rather than GONE, so the empty grid still takes up its layout space.
				vh.layoutContentImages.setVisibility(View.INVISIBLE);
			}
			
			// The nested layout gets the whole reply plus the post and forum ids. A tap on a
			// nested item opens the reply-comment screen with this reply's id in both id
			// arguments.
			vh.replyLayout.setSubComments(item, postId, forumId);
			vh.replyLayout.setOnCommentItemClickListener(new android.view.View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//跳转回复二级评论界面
					ActivityUtils.startReplyCommentActivity(context, postId, item.mId, forumId, item.mId, item.mShowNickName);
				}
			});
		}

		// The pinned marker and the reply count are set outside the login check, so they still
		// show when the content is hidden.
		if(item.mIsSetTop)
		{
			vh.tvSetTopIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.tvSetTopIcon.setVisibility(View.GONE);
		}

		// A count of zero shows empty text rather than "0"; tapping the count opens the same
		// reply-comment screen as the nested layout.
		vh.tvReplyCount.setText(item.mReplyCount == 0 ? "" : item.mReplyCount + "");
		vh.tvReplyCount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtils.startReplyCommentActivity(context, postId, item.mId, forumId, item.mId, item.mShowNickName);
			}
		});
    }


	/**
	 * Looks up a row's views once per inflated row; the login tip's type is set here and set again
	 * on each bind.
	 */
	public class ReplyHolder extends RecyclerView.ViewHolder
	{
		public ImageView ivUserIcon;
		public TextView tvUserName;
		public TextView tvKeFuTag;
		public NeedLoginTipLayout tvLoginTip;
		public TextView tvFloorAndTime;
		public LinearLayout layoutContent;
		public TextView tvContent;
		public WarpLinearLayout layoutContentImages;
		public TextView tvSetTopIcon;
		public TextView tvReplyCount;
		SecondReplyLayout replyLayout;
		
		public ReplyHolder(View itemView)
		{
			super(itemView);
			ivUserIcon = itemView.findViewById(R.id.iv_usericon);
			tvUserName = itemView.findViewById(R.id.tv_username);
			tvFloorAndTime = itemView.findViewById(R.id.tv_floor_time);
			layoutContent = itemView.findViewById(R.id.layout_content);
			tvContent = itemView.findViewById(R.id.tv_content);
			layoutContentImages = itemView.findViewById(R.id.layout_content_images);
			tvLoginTip = itemView.findViewById(R.id.tv_login_tip);
			tvLoginTip.setType(NeedLoginTipLayout.TYPE_REPLY);
			tvKeFuTag = itemView.findViewById(R.id.tv_kefu_tag);
			tvSetTopIcon = itemView.findViewById(R.id.tv_set_top_icon);
			tvReplyCount = itemView.findViewById(R.id.tv_reply_count);
			
			replyLayout = itemView.findViewById(R.id.reply_layout);
		}
	}
}
