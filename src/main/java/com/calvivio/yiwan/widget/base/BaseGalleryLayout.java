/*
 * Shows a GalleryViewToImageCarousel carousel whose adapter comes from the subclass's
 * getBannerAdapter. After inflation the first child of that type is kept. Each
 * setVideoNewsPaperBean call replaces the bean list, builds a new adapter for the given image
 * size, selects a middle item and starts the timer. Selection changes are passed on to an optional
 * OnPagerSelectedListener.
 */
package com.calvivio.yiwan.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.adapter.base.BaseGalleryBannerAdapter;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.GalleryViewToImageCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery轮播
 */
public abstract class BaseGalleryLayout<T> extends RelativeLayout {

	private GalleryViewToImageCarousel mGalleryView;
	private BaseAdapter mAdapter;
	private ArrayList<T> mBeans;
	private GalleryViewToImageCarousel.OnPagerSelectedListener mOnPagerSelectedListener;

	public abstract BaseGalleryBannerAdapter getBannerAdapter(Context context, ArrayList<T> beans, int imageWidth, int imageHeight);

	public BaseGalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView(this);
	}

	private void initView(View view) {
		mBeans = new ArrayList<>();
		// Only the first matching child is kept; if there is none, setImageRatio still creates the
		// adapter but returns before attaching it.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof GalleryViewToImageCarousel) {
				mGalleryView = (GalleryViewToImageCarousel) getChildAt(i);
				break;
			}
		}
	}

	/**
	 * 通知UI更新
	 * @param list 数据源
	 */
	public void setVideoNewsPaperBean(List<T> list, int imgWidth, int imgHeigth) {
		// Unlike the pager layout, every call replaces the beans and rebuilds the adapter.
		mBeans.clear();
		mBeans.addAll(list);
		setImageRatio(imgWidth, imgHeigth);
		// E.g. 3 beans selects item 150.
		mGalleryView.setSelection(mBeans.size() * 50); // 设置当前位置
		startCarousel();
	}

	public void startCarousel() {
		// The timer only starts with two or more beans, so a single image stays still.
		if (mGalleryView != null && mBeans.size() > 1) {
			mGalleryView.startTimer();
		}
	}

	public void stopCarousel() {
		if (mGalleryView != null) {
			mGalleryView.stopTimer();
		}
	}

	private void setImageRatio(int imgWidth, int imgHeight) {
		mAdapter = getBannerAdapter(getContext(), mBeans, imgWidth, imgHeight);
		if (mGalleryView == null) return;

		mGalleryView.setAdapter(mAdapter);
		mGalleryView.setProportionXY(imgWidth, imgHeight);
		mGalleryView.setSpacing(-DisplayUtils.dip2px(getContext(), 30));
		mGalleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(mOnPagerSelectedListener != null) {
					// position is the gallery's raw index, e.g. 150 right after loading 3 beans,
					// not an index into mBeans.
					mOnPagerSelectedListener.onPagerSelected(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void setOnPagerSelectedListener(GalleryViewToImageCarousel.OnPagerSelectedListener listener) {
		mOnPagerSelectedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for(int i = 0; i < getChildCount(); i ++){
			View v = getChildAt(i);
			measureChild(v, widthMeasureSpec, heightMeasureSpec);
			// As in the pager layout, the child at index 1 adds nothing to the exact height passed
			// to RelativeLayout.
			if(i == 1) {
			}else {
				height += v.getMeasuredHeight();
			}
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
