/*
 * Hosts a ViewPagerToImageCarousel (id vp_ad_banner) as a carousel of beans, and each subclass
 * supplies the page adapter through getBannerAdapter. After inflation the pager is found and
 * narrowed to 91% of the screen width. setImageRatio must then build the adapter before
 * setVideoNewsPaperBean fills the shared bean list, jumps to a middle page and starts
 * auto-scrolling. The constructor registers with ExitActivityObserver so that onActivityDestory
 * can drop the pager, adapter and beans when the activity exits.
 */
package com.calvivio.yiwan.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdBannerCustomAdapter;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.ScaleInTransformer;
import com.calvivio.yiwan.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager轮播
 */

public abstract class BaseBannerLayout<T> extends RelativeLayout implements
		ExitActivityObserver.ExitActivityObserverAction {

	private ViewPagerToImageCarousel mViewPager;
	private PagerAdapter mAdapter;
	private ArrayList<T> mBeans;
	private ViewPagerToImageCarousel.OnScrollStateListener mOnScrollStateListener;

	/**
	 * The adapter receives mBeans itself, so items added to that list show once the adapter is
	 * notified.
	 */
	public abstract AdBannerCustomAdapter getBannerAdapter(Context context, ArrayList<T> beans, int imageWidth, int imageHeight);

	public BaseBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView(this);
	}

	private void initView(View view) {
		mViewPager = (ViewPagerToImageCarousel) view.findViewById(R.id.vp_ad_banner);

		//设置当前cp的转场动画
		mViewPager.setPageTransformer(true, new ScaleInTransformer());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
		// Example: a 1080 px wide screen gives (int)(1080 × 0.91) = 982 px, since the cast
		// truncates 982.8.
		layoutParams.width = (int) (dm.widthPixels * 0.91);
		mViewPager.setLayoutParams(layoutParams);
		mBeans = new ArrayList<T>();
		mBeans.clear();
	}

	/**
	 * 通知UI更新
	 * @param list 数据源
	 */
	public void setVideoNewsPaperBean(List<T> list) {
		// Only the first non-empty load takes effect; once mBeans holds items, later calls are
		// ignored. mAdapter must already exist from setImageRatio.
		if (mBeans.size() == 0) {
			mBeans.clear();
			mBeans.addAll(list);
			mAdapter.notifyDataSetChanged();
			// Starts at 50 times the bean count, e.g. 4 beans gives item 200, which is a multiple
			// of the count.
			mViewPager.setCurrentItem(mBeans.size() * 50); // 设置当前位置
			startCarousel();
		}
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

	public void setImageRatio(int imgWidth, int imgHeight) {
		mAdapter = getBannerAdapter(getContext(), mBeans, imgWidth, imgHeight);
		if (mViewPager == null) return;

		mViewPager.setProportionXY(imgWidth, imgHeight);
		mViewPager.setAdapter(mAdapter);
		// A negative margin of 30 dp pulls neighbouring pages under the current one so their edges
		// show.
		mViewPager.setPageMargin(-DisplayUtils.dip2px(getContext(), 30));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int status) {
				if(null == mOnScrollStateListener) {
					return;
				}

				//状态的改变
				if (status == ViewPager.SCROLL_STATE_IDLE) {
					//停止滑动
					mOnScrollStateListener.onScrollStateChange(true);
				}else {
					//其他状态
					mOnScrollStateListener.onScrollStateChange(false);
				}
			}
		});
	}

	public void setOnScrollStateListener(ViewPagerToImageCarousel.OnScrollStateListener listener) {
		mOnScrollStateListener = listener;
	}

	@Override
	public void onActivityDestory() {
		// Called through ExitActivityObserver; with the pager nulled, startCarousel and
		// stopCarousel do nothing afterwards.
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager.setOnPageChangeListener(null);
			mViewPager = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mBeans != null) {
			mBeans.clear();
			mBeans = null;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for(int i = 0; i < getChildCount(); i ++) {

			View v = getChildAt(i);
			measureChild(v, widthMeasureSpec, heightMeasureSpec);
			// The height is the sum of every child except the one at index 1, e.g. children of
			// 200, 30 and 40 px give 240 px, which is then forced as an exact height.
			if(i == 1) {
			}else {
				height += v.getMeasuredHeight();
			}
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
