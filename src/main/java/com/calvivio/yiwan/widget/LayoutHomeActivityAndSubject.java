/*
 * Home-page card that shows either one activity or one subject in the same set of views.
 * setActivityData and setSubjectData each set the heading, the more-button visibility, the prize
 * line and the card's click target. setSubjectData leaves the status icon and the image ratio as
 * an earlier setActivityData call set them. The constructor registers the view with
 * ActivityDestroyObserver, and on destroy the view references are set to null.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.CardBean;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.utils.EventTracker;
import com.calvivio.yiwan.utils.ImageLoadUtils;
import com.calvivio.yiwan.utils.NavigationUtils;
import com.calvivio.yiwan.view.RatioColorFilterImageView;

public class LayoutHomeActivityAndSubject extends LinearLayout implements ActivityDestroyObserver.ActivityDestroyListener
{
	private LinearLayout mLayout;
	private TextView mTvTitle;
	private TextView mBtMore;
	/**
	 * Public, so outside code can reach this child view directly.
	 */
	public View mView;

	private RatioColorFilterImageView mIvBg;
	private TextView mTvName;
	private TextView mTvPrize;
	private ImageView mIvStatus;

	/**
	 * Only the setters write these, and each setter overwrites its own field.
	 */
	private ActivityBean mActivityData = null;
	private CardBean mCardData = null;

	public LayoutHomeActivityAndSubject(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Registration happens in the constructor, before the child views are looked up.
		ActivityDestroyObserver.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory()
	{
		// Each field ends up null whatever it held, so any setter called after this will fail.
		if (mLayout != null)
			mLayout = null;
		if (mTvTitle != null)
			mTvTitle = null;
		if (mBtMore != null)
			mBtMore = null;
		if (mIvBg != null)
			mIvBg = null;
		if (mTvName != null)
			mTvName = null;
		if (mTvPrize != null)
			mTvPrize = null;
		if (mIvStatus != null)
			mIvStatus = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mLayout = (LinearLayout) findViewById(R.id.layout_home_activity_and_subject_layout);
		mTvTitle = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_title);
		mBtMore = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_more);
		mView = findViewById(R.id.layout_home_activity_and_subject_layou_view);

		mIvBg = (RatioColorFilterImageView) findViewById(R.id.layout_home_activity_and_subject_layout_bg);
		mTvName = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_name);
		mTvPrize = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_prize);
		mIvStatus = (ImageView) findViewById(R.id.layout_home_activity_and_subject_layout_status);
		// The more button is wired once here, but it is visible only in subject mode.
		mBtMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NavigationUtils.openMoreSubjects(getContext());
				EventTracker.trackEvent(getContext(), "更多专题");
			}
		});
	}

	/**
	 * 填充活动数据
	 */
	public void setActivityData(final ActivityBean bean)
	{
		mTvTitle.setText("爆炸活动来袭");
		// Activity mode hides the more button that subject mode shows.
		mBtMore.setVisibility(View.GONE);
		mActivityData = bean;

		mIvStatus.setVisibility(View.VISIBLE);
		mTvPrize.setVisibility(View.VISIBLE);
		// Status 0 picks activity_start_icon, status 1 picks activity_end_icon, and any other
		// value, such as 2 or -1, picks ji_jiang_kai_shi_icon.
		if (mActivityData.status == 0)
		{
			mIvStatus.setImageDrawable(getResources().getDrawable(R.mipmap.activity_start_icon));
		}
		else if (mActivityData.status == 1)
		{
			mIvStatus.setImageDrawable(getResources().getDrawable(R.mipmap.activity_end_icon));
		}
		else
		{
			mIvStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ji_jiang_kai_shi_icon));
		}

		// Activity images use a 5:3 ratio.
		mIvBg.setRatioXAndY(5, 3);

		ImageLoadUtils.load(getContext(), mActivityData.pic, mIvBg, ImageLoadUtils.defaultOptions());

		mTvName.setText(mActivityData.title);
		mTvPrize.setText(mActivityData.introduce);
		// Replaces any earlier click target and captures this bean's id.
		mLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NavigationUtils.openActivity(getContext(), bean.id);
			}
		});
	}

	/**
	 * 填充专题数据
	 */
	public void setSubjectData(final CardBean bean)
	{
		// In subject mode the heading comes from the bean rather than a fixed text.
		mTvTitle.setText(bean.title);
		mBtMore.setVisibility(View.VISIBLE);
		mCardData = bean;
		ImageLoadUtils.load(getContext(), mCardData.pic, mIvBg, ImageLoadUtils.defaultOptions());

		mTvName.setText(mCardData.introduce);
		// The prize line is hidden because the name line now shows the subject's introduce text.
		mTvPrize.setVisibility(View.GONE);
		mLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NavigationUtils.openSubject(getContext(), bean.title, bean.id);
				// The click is tracked together with the subject title.
				EventTracker.trackEventWithTitle(getContext(), "首页专题", bean.title);
			}
		});
	}
}
