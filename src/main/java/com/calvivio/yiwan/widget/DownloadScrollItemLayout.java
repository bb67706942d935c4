/*
 * Shows one carousel entry for a downloadable game: its name, description, icon and a row of
 * overlapping round user avatars. onFinishInflate finds the child views, makes a click open the
 * game detail page and record a statistic, and registers the view with ExitActivityObserver;
 * onActivityDestory removes that registration. setDownloadInfo fills the views, so it must run
 * after inflation has finished.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.DownloadInfo;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 下载轮播图 子item
 */
public class DownloadScrollItemLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction
{
	private ImageView	mGameIcon;
	private TextView mDescribe;
	private TextView	mGameName;
	private LinearLayout	mLinearLayout;
	/**
	 * Last non-null info given to setDownloadInfo; the click handler reads its game bean and id.
	 */
	private DownloadInfo mInfos;
	public DownloadScrollItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onActivityDestory()
	{
		ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mGameIcon = (ImageView) findViewById(R.id.download_scroll_item_game_icon);
		mDescribe = (TextView) findViewById(R.id.download_scroll_item_game_describe);
		mGameName = (TextView) findViewById(R.id.download_scroll_item_game_name);
		mLinearLayout = (LinearLayout) findViewById(R.id.download_scroll_item_user_icon);
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtils.startNormalGameDetailActivity(getContext(), mInfos.mBaseGameInfoBean,
						mInfos.gameId);
				StatisticUtil.countHomeClickUdplus(getContext(), "下载轮播");
			}
		});
		// Registration is keyed by the context, which lets onActivityDestory remove this same
		// entry later.
		ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
	}

	public void setDownloadInfo(DownloadInfo mInfo)
	{
		// With no context the views cannot be filled or images loaded, so nothing changes.
		if(getContext() == null)
		{
			return;
		}
		// A null info leaves whatever the view showed before.
		if(mInfo != null)
		{
			mInfos = mInfo;
			mGameName.setText(mInfo.gameName);
			mDescribe.setText(mInfo.describe);
			GlideImageLoadUtils.displayImage(getContext(), mInfo.gameIcon, mGameIcon, GlideImageLoadUtils.getGameIconOptions());
			// An empty list skips this block, so avatars from an earlier info stay in place.
			if(mInfo.userIcons.size() > 0)
			{
				// The row is cleared before children are added, so binding again replaces avatars
				// rather than stacking them.
				mLinearLayout.removeAllViews();
				for(int i=0;i<mInfo.userIcons.size();i++)  
				 {
					ImageView imageView=new ImageView(getContext());
					LayoutParams mChildParams = new LayoutParams(DisplayUtils.dip2px(getContext(),30),DisplayUtils.dip2px(getContext(),30));
					// Each avatar after the first is pulled 5dp left to overlap its neighbour;
					// three 30dp avatars take 30+25+25 = 80dp.
					mChildParams.leftMargin = i == 0 ? 0 : -DisplayUtils.dip2px(getContext(), 5);
					imageView.setLayoutParams(mChildParams);
					 GlideImageLoadUtils.displayCircleImage(getContext(), mInfo.userIcons.get(i), imageView, 0.1f, Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
					mLinearLayout.addView(imageView);
				 }
				
			}
		}
		
	}
}
