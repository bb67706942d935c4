/*
 * Binds each ActivityBean into one inflated activity row, filling a picture, a shortened time, an
 * introduction and a type icon. It then uses bean.type to choose what the row shows and where a
 * click goes. Types 1 and 2 open subject content. Type 3 shows an embedded game block with a
 * download button and opens that game's detail. Types 4 and 5 open activity details. Any other
 * type clears the icon and click handler and hides both the text and the game block. Each handled
 * click also records a statistic labelled with the row's category. ActivityView looks up the child
 * views once per inflated row, so binding does no view lookups.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.WrapCircleImageView;

import java.util.ArrayList;

public class AdapterActivityList extends BaseRecyclerViewAdapter<ActivityBean> {

	public AdapterActivityList(Context context, ArrayList<ActivityBean> list) {
		super(context, list);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		return new ActivityView(LayoutInflater.from(context).inflate(R.layout.layout_activity_item_view, parent, false));
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int indexInCollection, final ActivityBean bean) {
		ActivityView activityView = (ActivityView) holder;
		
		// The picture loads for every type, including unknown ones, before the type switch runs.
		GlideImageLoadUtils.displayImage(context, bean.pic, activityView.pictureView, GlideImageLoadUtils.getIconNormalOptions());
		
		// A null or empty introduce falls back to a fixed placeholder text, so a recycled row
		// never keeps the previous row's text.
		activityView.introduceText.setText(TextUtils.isEmpty(bean.introduce) ? "暂无内容" : bean.introduce);
		
		// Set visible on every bind because the default branch only clears the drawable. An
		// unknown type therefore leaves a visible but blank icon.
		activityView.typeIcon.setVisibility(View.VISIBLE);
		// Keeps the five characters at indexes 5 through 9 of the formatted time. formatTime must
		// return at least ten characters, or substring throws StringIndexOutOfBoundsException.
		activityView.timeText.setText(CommonHelper.formatTime(bean.time, false).substring(5, 10));
		
		
		// Every branch, including default, sets the introduction visibility, the game block
		// visibility and the root click listener. Recycled holders would otherwise keep the
		// previous row's state for these.
		switch (bean.type) {
		case 1:
		case 2:
			
			activityView.typeIcon.setImageResource(R.mipmap.activity_type_subject_icon);
			activityView.introduceText.setVisibility(View.VISIBLE);
			activityView.gameLayout.setVisibility(View.GONE);
			
			activityView.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.startSubjectContentActivity(context, bean.title, bean.id);

					StatisticUtil.countActivityFragmentClick(context, "专题类型");
				}
			});
			
			break;
		case 3:
			
			activityView.typeIcon.setImageResource(R.mipmap.activity_type_welfare_icon);
			activityView.introduceText.setVisibility(View.GONE);
			activityView.gameLayout.setVisibility(View.VISIBLE);
			
			// The game icon, name, introduction and download button are filled only when gameBean
			// is present. The block itself is made visible either way.
			if (bean.gameBean != null) {
				GlideImageLoadUtils.displayImage(context, bean.gameBean.gameIconUrl, activityView.gameIcon, GlideImageLoadUtils.getGameIconOptions());
				activityView.gameNameText.setText(bean.gameBean.gameName);
				activityView.gameIntroduceText.setText(bean.gameBean.gameIntroduce);
				
				activityView.downloadButton.setDownloadInfo(bean.gameBean, "活动主页");
			}
			activityView.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean is captured by the listener and gameBean is read at click time.
					// With a null gameBean the click still records the statistic but opens
					// nothing.
					BaseGameInfoBean gameBean = bean.gameBean;
					if (gameBean != null) {
						ActivityUtils.startNormalGameDetailActivity(context, gameBean, gameBean.gameId, bean.pic);
					}
					
					StatisticUtil.countActivityFragmentClick(context, "福利类型");
				}
			});
			
			break;
		case 4:
		case 5:
			
			activityView.typeIcon.setImageResource(R.mipmap.activity_type_normal_icon);
			activityView.introduceText.setVisibility(View.VISIBLE);
			activityView.gameLayout.setVisibility(View.GONE);
			
			activityView.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean's type is passed through, so the detail screen receives 4 or 5,
					// whichever this row was bound with.
					ActivityUtils.startToActivityDetailsActivity(context, bean.id, bean.type, bean.content);
					
					StatisticUtil.countActivityFragmentClick(context, "活动类型");
				}
			});
			
			break;
		default:
			
			// Clearing the listener keeps a recycled row from firing the click action of the type
			// it showed before.
			activityView.typeIcon.setImageDrawable(null);
			activityView.rootLayout.setOnClickListener(null);
			activityView.introduceText.setVisibility(View.GONE);
			activityView.gameLayout.setVisibility(View.GONE);
			
			break;
		}
	}
	
	/**
	 * Holds the row's child views, looked up once when the holder is created and reused on every
	 * later bind.
	 */
	class ActivityView extends RecyclerView.ViewHolder {
		
		RelativeLayout rootLayout;
		
		WrapCircleImageView pictureView;
		
		ImageView typeIcon;
		TextView timeText;
		TextView introduceText;
		
		LinearLayout gameLayout;
		ImageView gameIcon;
		TextView gameNameText;
		TextView gameIntroduceText;
		DownloadProgressButton2 downloadButton;

		public ActivityView(View itemView) {
			super(itemView);

			// The inflated root is used directly as the clickable layout, so the layout's root
			// element must be a RelativeLayout or this cast fails.
			rootLayout = (RelativeLayout) itemView;
			pictureView = (WrapCircleImageView) itemView.findViewById(R.id.layout_activity_item_view_picture);
			typeIcon = (ImageView) itemView.findViewById(R.id.layout_activity_item_view_type_icon);
			timeText = (TextView) itemView.findViewById(R.id.layout_activity_item_view_time);
			introduceText = (TextView) itemView.findViewById(R.id.layout_activity_item_view_introduce);
			
			gameLayout = (LinearLayout) itemView.findViewById(R.id.layout_activity_item_view_game_layout);
			gameIcon = (ImageView) itemView.findViewById(R.id.layout_activity_item_view_game_icon);
			gameNameText = (TextView) itemView.findViewById(R.id.layout_activity_item_view_game_name);
			gameIntroduceText = (TextView) itemView.findViewById(R.id.layout_activity_item_view_game_introduce);
			downloadButton = (DownloadProgressButton2) itemView.findViewById(R.id.layout_activity_item_view_game_download_button);
		}
		
	}
}
