/*
 * RecyclerView adapter for the games listed on an activity-details page. Each row shows the game
 * icon and name, a download button, and a picture, welfare text and linked activity title when
 * present. Tapping the row opens the game's detail page, and tapping the activity link opens a
 * post. The label given with setFrom goes to the download button, so it should be set before rows
 * bind.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ActivityDetailsGameBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.view.DownloadProgressButton2;
import com.calvivio.yiwan.view.RatioColorFilterImageView;

import java.util.ArrayList;

/**
 * 游戏活动详情游戏列表
 */
public class AdapterActivityDetailsGameList extends BaseRecyclerViewAdapter<ActivityDetailsGameBean> {

	/**
	 * Source label for the download button, which gets it with 详情页 added; until setFrom is called
	 * it is null, and string joining turns that into the text "null".
	 */
	private String from;

	public AdapterActivityDetailsGameList(Context context, ArrayList<ActivityDetailsGameBean> list) {
		super(context, list);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
		// Inflating with the parent but attachToRoot false applies the row's XML layout params
		// without adding the view itself.
		return new ActivityView(LayoutInflater.from(context).inflate(R.layout.yw_adapter_game_recommend_item, parent, false));
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, int position, int type_position, final ActivityDetailsGameBean item) {
		ActivityView activityView = (ActivityView) holder;
		GlideImageLoadUtils.displayImage(context, item.gameIconUrl, activityView.gameIcon,
				GlideImageLoadUtils.getGameIconOptions());
		activityView.gameName.setText(item.gameName);
		activityView.downloadButton.setDownloadInfo(item, from + "详情页");

		// Visibility is set on both branches because a recycled holder may still show the previous
		// row's state.
		if (TextUtils.isEmpty(item.picUrl)) {
			activityView.picImage.setVisibility(View.GONE);
		} else {
			activityView.picImage.setVisibility(View.VISIBLE);
			GlideImageLoadUtils.displayImage(context, item.picUrl, activityView.picImage,
					GlideImageLoadUtils.getIconNormalOptions());
		}

		// Hidden for empty or null welfare text; each "\r\n\r\n" pair becomes a single newline.
		activityView.welfareText.setVisibility(TextUtils.isEmpty(item.welfare) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(item.welfare)) {
			activityView.welfareText.setText(item.welfare.replace("\r\n\r\n", "\n"));
		}

		activityView.activityLayout.setVisibility(item.gameActivity != null ? View.VISIBLE : View.GONE);
		// The title is cleared when there is no activity, so a recycled row does not show an old
		// title.
		activityView.activityTitle.setText(item.gameActivity == null ? "" : item.gameActivity.title);
		if (item.gameActivity != null) {
			// The activity id goes along as the view tag and is parsed back to an int on click; a
			// missing tag or an id that is not a number is caught and only printed, so the tap
			// does nothing.
			activityView.activityLayout.setTag(item.gameActivity.id);
			activityView.activityLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    try{
                        int postId = Integer.parseInt(v.getTag().toString());
                        ActivityUtils.startDetailPostActivity(context, postId, 4);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
				}
			});
		}
		// 游戏详情
		activityView.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole item is passed as the game info, together with its id and picture URL.
				ActivityUtils.startNormalGameDetailActivity(context, item, item.gameId, item.picUrl);
			}
		});

	}

	public void setFrom(String from) {
		this.from = from;
	}

	class ActivityView extends RecyclerView.ViewHolder {
		View itemView;
		ImageView gameIcon;
		TextView gameName;
		DownloadProgressButton2 downloadButton;
		RatioColorFilterImageView picImage;
		TextView welfareText;
		View activityLayout;
		TextView activityTitle;

		public ActivityView(View itemView) {
			super(itemView);
			this.itemView = itemView;
			gameIcon = (ImageView) itemView.findViewById(R.id.iv_detail_recommend_gameicon);
			gameName = (TextView) itemView.findViewById(R.id.tv_detail_recommend_gamename);
			downloadButton = (DownloadProgressButton2) itemView.findViewById(R.id.download_progress);
			picImage = (RatioColorFilterImageView) itemView.findViewById(R.id.iv_detail_recommend_pic);
			welfareText = (TextView) itemView.findViewById(R.id.tv_detail_recommend_welfare);
			activityLayout = itemView.findViewById(R.id.rl_detail_recommend_activity);
			activityTitle = (TextView) itemView.findViewById(R.id.tv_detail_recommend_activitytitle);
			// The underline and anti-aliasing are set once per holder, not on every bind.
			activityTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			activityTitle.getPaint().setAntiAlias(true);
		}

	}

}
