/*
 * Base class for a banner that shows a list of beans in a carousel ViewPager, which it finds by id
 * after inflation; subclasses supply the pager adapter. setImageRatio builds the adapter around
 * the shared mBeans list and wires up the pager. It must run before setVideoNewsPaperBean, which
 * swaps the list contents, notifies the adapter and starts auto-scrolling. Page changes are passed
 * on to the optional selection and scroll-state listeners. The instance registers with
 * ActivityDestroyObserver so that onActivityDestory can release the pager, the adapter and the
 * list.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.BannerPagerAdapter;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.view.GalleryViewToImageCarousel;
import com.calvivio.yiwan.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerLayout<T> extends RelativeLayout implements
		ActivityDestroyObserver.ActivityDestroyListener {

	private ViewPagerToImageCarousel mViewPager;
	private BannerPagerAdapter mAdapter;
	/**
	 * Created in initView and handed by reference to the adapter, so edits made here reach the
	 * adapter only through notifyDataSetChanged.
	 */
	private ArrayList<T> mBeans;
	private GalleryViewToImageCarousel.OnPagerSelectedListener mOnPagerSelectedListener;

	private ViewPagerToImageCarousel.OnScrollStateListener mOnScrollStateListener;

	public BaseBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Registering here ties cleanup to the context passed to the constructor.
		ActivityDestroyObserver.getInstance().register(context, this);
	}

	/**
	 * Runs from onFinishInflate, so mViewPager and mBeans stay null until inflation completes.
	 */
	private void initView(final View root) {
		mViewPager = (ViewPagerToImageCarousel) root
				.findViewById(R.id.fragment_game_top_viewpager);
		mBeans = new ArrayList<T>();
	}

	private void updateByPageSelection(int position) {
		if (mBeans.isEmpty()) {// 没有数据

		} else {
			position = position % mBeans.size();
		}
	}

	/**
	 * Called from setImageRatio with the live mBeans list and the banner's width and height
	 * proportion.
	 */
	public abstract BannerPagerAdapter getBannerAdapter(Context context,
			ArrayList<T> dataList, int width, int height);

	@Override
	public void onActivityDestory() {
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager.setOnPageChangeListener(null);
			mViewPager = null;
		}
		if (mAdapter != null) {
			mAdapter.release();
			mAdapter = null;
		}
		if (mBeans != null) {
			mBeans.clear();
			mBeans = null;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView(this);
	}

	/**
	 * Each call builds a new adapter and a new page-change listener; if the pager is absent, only
	 * the adapter is created.
	 */
	public void setImageRatio(int bannerWidth, int bannerHeight) {
		mAdapter = getBannerAdapter(getContext(), mBeans, bannerWidth,
				bannerHeight);
		if (mViewPager != null) {
			mViewPager.setProportionXY(bannerWidth, bannerHeight);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					if (mOnScrollStateListener != null) {
						// Reports true only when the pager has come to rest; dragging and settling
						// both report false.
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							mOnScrollStateListener.onScrollStateChange(true);
						} else {
							mOnScrollStateListener.onScrollStateChange(false);
						}
					}
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					updateByPageSelection(position);
					if (mOnPagerSelectedListener != null) {
						mOnPagerSelectedListener.onPagerSelected(position);
					}
				}

			});
		}
		updateByPageSelection(0);
	}

	public void setOnPagerSelectedListener(
			GalleryViewToImageCarousel.OnPagerSelectedListener pagerSelectedListener) {
		mOnPagerSelectedListener = pagerSelectedListener;
	}

	public void setOnScrollStateListener(ViewPagerToImageCarousel.OnScrollStateListener onScrollStateListener) {
		mOnScrollStateListener = onScrollStateListener;
	}

	/**
	 * mAdapter stays null until setImageRatio has run, so that call must come first.
	 */
	public void setVideoNewsPaperBean(List<T> videoNewsPaperBeans) {
		mBeans.clear();
		mBeans.addAll(videoNewsPaperBeans);

		mAdapter.notifyDataSetChanged();
		updateByPageSelection(0);

		startCarousel();
	}

	public void startCarousel() {
		if (mViewPager != null) {
			mViewPager.startCarousel();
		}
	}

	public void stopCarousel() {
		if (mViewPager != null) {
			mViewPager.stopCarousel();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures every child but sums the heights of all except the second (index 1), then
		// forces that sum as an exact height; children of 300, 40 and 20 px give a 320 px banner.
		int tempHeight = 0;
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			if (index != 1) {
				tempHeight += child.getMeasuredHeight();
			}
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
