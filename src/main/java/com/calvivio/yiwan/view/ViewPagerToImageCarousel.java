/*
 * ViewPager for an image carousel that advances one page every 3000 ms through a self-rescheduling
 * handler, pausing while a finger is down and resuming after release. Its height is tied to its
 * width by a ratio (9:4 by default), every page added is squashed vertically to mScale, and the
 * drawing order puts the page nearest the pager's horizontal center on top. The activity-exit
 * callback cancels the pending ticks.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Description: 点击/查看图片使用的ViewPager
 */
public class ViewPagerToImageCarousel extends ViewPager implements
		ExitActivityObserver.ExitActivityObserverAction {

	public static interface OnScrollStateListener {
		public void onScrollStateChange(boolean isIdle);
	}

	/**
	 * Message code for one carousel tick.
	 */
	private static final int IMAGECAROUSEL = 0;
	private float mScale = 0.85f;
	/**
	 * Per-child distances from the pager's center, sorted ascending, plus a map from each distance
	 * to its child index; both are rebuilt in getChildDrawingOrder.
	 */
	private ArrayList<Integer> childCenterXAbs = new ArrayList<Integer>();
	private SparseArray<Integer> childIndex = new SparseArray<Integer>();
	private ImageCarouselHandler mHandler;
	/**
	 * Width and height parts of the aspect ratio applied in onMeasure.
	 */
	private int mValues_X = 9;
	private int mValues_Y = 4;

	public ViewPagerToImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not clipping to padding lets neighbouring pages show inside the padding area.
		setClipToPadding(false);
		mHandler = new ImageCarouselHandler(this);
		ExitActivityObserver.getInst().addExitActivityObserverAction(context,
				this);
		setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				// Each page gets the vertical squash when it is added; nothing in this class
				// resets it.
				child.setScaleY(mScale);
			}
		});
	}

	private int getViewCenterX(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0] + view.getWidth() / 2;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// When child drawing order is enabled, Android asks for positions 0 to childCount-1, so
		// the table is rebuilt at position 0 or whenever the child count has changed.
		if (i == 0 || childIndex.size() != childCount) {// 第一次遍历
			childCenterXAbs.clear();
			childIndex.clear();
			int centerX = getViewCenterX(this);
			for (int k = 0; k < childCount; k++) {
				int dis = Math
						.abs(centerX - this.getViewCenterX(getChildAt(k)));
				// Distances are map keys, so a repeated distance is bumped by one to keep both
				// children; two pages 300 px either side give keys 300 and 301.
				if (childIndex.get(dis) != null) {
					dis += 1;
				}
				childCenterXAbs.add(dis);
				childIndex.append(dis, k);
			}
			Collections.sort(childCenterXAbs);
		}
		// Position i takes the (childCount-1-i)-th smallest distance, so the farthest child is
		// drawn first and the nearest last; with sorted distances [0, 300, 301], position 0 gets
		// the 301 child and position 2 the centered one.
		return childIndex.get(childCenterXAbs.get(childCount - 1 - i)).intValue();
	}

	@Override
	public void onActivityDestory() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A finger down cancels the pending tick so the page does not move mid-gesture; up or
			// cancel starts a fresh 3000 ms wait.
			mHandler.removeMessages(IMAGECAROUSEL);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		if (wMode == MeasureSpec.EXACTLY) {
			// Height follows width only under an exact width; 1080 px at 9:4 gives 1080 * 4 / 9 =
			// 480 px, with integer truncation.
			int gridHeight = wSize * mValues_Y / mValues_X;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Keeps ancestors from intercepting the rest of the gesture, so a scrolling parent does
		// not take over a swipe on the carousel.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeMessages(IMAGECAROUSEL);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setProportionXY(int valuesX, int valuesY) {
		mValues_X = valuesX;
		mValues_Y = valuesY;
		invalidate();
	}

	/**
	 * Schedules only the first tick; each tick schedules the next.
	 */
	public void startCarousel() {
		mHandler.sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
	}

	public void stopCarousel() {
		mHandler.removeMessages(IMAGECAROUSEL);
	}

	private static class ImageCarouselHandler extends Handler {

		/**
		 * A weak reference, so queued ticks do not keep the pager alive.
		 */
		private WeakReference<ViewPagerToImageCarousel> reference;

		public ImageCarouselHandler(ViewPagerToImageCarousel vp) {
			reference = new WeakReference<ViewPagerToImageCarousel>(vp);
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case IMAGECAROUSEL:
				// Dropping other queued ticks collapses any extra restart into a single chain of
				// ticks.
				removeMessages(IMAGECAROUSEL);
				if (reference.get() != null
						&& reference.get().getChildCount() > 1) {
					reference.get().setCurrentItem(
							reference.get().getCurrentItem() + 1, true);
					sendEmptyMessageDelayed(IMAGECAROUSEL, 3000);
				}
				break;
			}
		}

	}
}
