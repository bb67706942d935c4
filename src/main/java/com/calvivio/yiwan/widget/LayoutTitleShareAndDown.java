/*
 * A title bar with a back icon and a share icon. Back finishes the hosting Activity. Share opens
 * the share screen, filled from the gift bean given through setBean. At construction the view
 * registers with ExitActivityObserver, so that onActivityDestory can release its views, context
 * and bean when the activity ends. setBean must be called before the share icon can be tapped,
 * because the click handler reads the bean's fields directly.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.bean.GiftDetailBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;

public class LayoutTitleShareAndDown extends RelativeLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction
{
	/**
	 * Set by the XML-inflation constructor. The back click casts it to Activity, so the view must
	 * be inflated with an Activity context.
	 */
	private Context mContext;
	private ImageView mIvBack, mIvShare;
	private TextView mTitle;
	private GiftDetailBean mBean;

	public void setBean(GiftDetailBean bean)
	{
		mBean = bean;
	}


	public LayoutTitleShareAndDown(Context context)
	{
		super(context);
	}

	public LayoutTitleShareAndDown(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Registers with the observer, keyed by this view's context, so that onActivityDestory
		// runs when that activity is torn down.
		ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mIvBack = (ImageView) findViewById(R.id.id_back);
		mTitle = (TextView) findViewById(R.id.textview_title);
		// The share icon uses id_down, which is the id that onClick's switch matches.
		mIvShare = (ImageView) findViewById(R.id.id_down);
		mIvBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 ((Activity)mContext).finish();
			}
		});
		mIvShare.setOnClickListener(this);
	}

	public void setTitle(String title)
	{
		if(!TextUtils.isEmpty(title))
		{
			mTitle.setText(title);
		}
	}

	@Override
	public void onActivityDestory()
	{
		// Clears bitmaps and listeners and nulls every reference, so the view no longer pins the
		// destroyed activity or its bean.
		if (mIvBack != null)
		{
			mIvBack.setImageBitmap(null);
			mIvBack = null;
		}

		if (mIvShare != null)
		{
			mIvShare.setOnClickListener(null);
			mIvShare.setImageBitmap(null);
			mIvShare = null;
		}

		mTitle = null;
		mContext = null;
		mBean = null;
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//分享
			case R.id.id_down:
			{
				ActivityUtils.startShareActivity(mContext, ShareActivity.TYPE_GIFT,
						mBean.gId, "弈玩游戏礼包分享", mBean.giftName, mBean.shareUrl,mBean.gameIconUrl,mBean.shareUrl);
				break;
			}
		}
	}

}
