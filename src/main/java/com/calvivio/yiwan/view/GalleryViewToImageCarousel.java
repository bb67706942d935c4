/*
 * A Gallery carousel that advances one item every mSwitchTime milliseconds. It sizes its height
 * from its width by an aspect ratio and shrinks children the farther they are from the centre. A
 * Timer thread sends messages to the handler, which advances the gallery like a right-arrow key
 * press. Touches stop the timer on ACTION_DOWN and restart it on ACTION_UP or ACTION_CANCEL. The
 * view registers with ExitActivityObserver when built, and onActivityDestory unregisters it and
 * stops the timer.
 */
package com.calvivio.yiwan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片轮播Gallery
 * 
 * 
 */
public class GalleryViewToImageCarousel extends Gallery implements ExitActivityObserver.ExitActivityObserverAction {

	private Timer mTimer;
	/**
	 * Width-to-height ratio used by onMeasure, 9:4 by default.
	 */
	private int mValues_X = 9, mValues_Y = 4;

	/**
	 * Both the first delay and the repeat period of auto-advance, in milliseconds.
	 */
	private int mSwitchTime = 3000;

	/**
	 * Horizontal centre of the padded content area, set in onSizeChanged and used by
	 * transformView.
	 */
	private int mCoveflowCenter;

	/**
	 * Scale removed per child-width of distance from the centre.
	 */
	private float mMaxScale = 0.15f;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A scroll of 1 pixel followed by a right-arrow press moves the gallery forward one
			// item.
			onScroll(null, null, 1, 0);
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		};
	};

	public GalleryViewToImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@SuppressLint("NewApi")
	private void transformView(View view) {
		int childCenter = getCenterOfView(view);
		// Example: a child 200 pixels wide whose centre is 100 pixels off-centre gets 1 - 0.5 *
		// 0.15 = 0.925.
		float scale = 1.0f - Math.abs(((mCoveflowCenter - childCenter) / (float) view.getWidth() * mMaxScale));
		view.setPivotY(view.getHeight() / 2);
		// Children right of centre shrink toward their left edge and those left of centre toward
		// their right edge, so each stays close to the middle item.
		if (childCenter > mCoveflowCenter) {
			view.setPivotX(0);
		} else {
			view.setPivotX(view.getWidth());
		}
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Runs on every event, so parents are asked not to take horizontal swipes away from the
		// carousel.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopTimer();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startTimer();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Scale is recomputed just before each child is drawn, so it follows the scroll position
		// frame by frame.
		transformView(child);
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void onActivityDestory() {
		ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
		this.getParent().requestDisallowInterceptTouchEvent(false);
		stopTimer();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With no start event, the fling is consumed without moving.
		if (e1 == null) {
			return true;
		}

		final int keyCode;
		// A rightward swipe goes to the previous item and a leftward one to the next. Each fling
		// moves exactly one item, whatever its velocity.
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	/**
	 * X position of the last ACTION_DOWN seen by onInterceptTouchEvent.
	 */
	float x = 0f;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Any horizontal move of 1 pixel or more is intercepted, so the children stop
			// receiving the drag.
			if (Math.abs(x - ev.getX()) < 1) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int mWidth = MeasureSpec.getMode(widthMeasureSpec);
		int mHeightSpec = heightMeasureSpec;

		// 宽度确定时按宽高比计算高度
		if (mWidth == MeasureSpec.EXACTLY) {
			// Example: an exact width of 900 gives an exact height of 900 * 4 / 9 = 400. Integer
			// division truncates the result.
			mHeightSpec = MeasureSpec.makeMeasureSpec(mWidthSize * mValues_Y / mValues_X, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, mHeightSpec);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置轮播图片宽高比
	 */
	public void setProportionXY(int x, int y) {
		mValues_X = x;
		mValues_Y = y;
		// The ratio is read in onMeasure, so it changes the height on the next measure pass.
		this.invalidate();
	}

	/**
	 * 开启轮播
	 */
	public void startTimer() {
		// The null check keeps a single timer, so repeated calls, as on each ACTION_UP, do not
		// stack schedules.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendMessage(handler.obtainMessage(1));
				}
			}, mSwitchTime, mSwitchTime);
		}
	}

	/**
	 * 关闭轮播
	 */
	public void stopTimer() {
		if (mTimer != null) {
			// Cancelling discards pending ticks and ends the timer thread. Clearing the field lets
			// startTimer create a fresh timer.
			mTimer.cancel();
			mTimer = null;
		}
	}

	public interface OnPagerSelectedListener {
		public void onPagerSelected(int pos);
	}
}
