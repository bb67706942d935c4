package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvivio.yiwan.observer.ExitActivityObserver;

/**
 * Image view whose background frame animation runs while the view is attached or visible and stops
 * when it is hidden; it registers with ExitActivityObserver on construction.
 */
public class LoadingView extends AppCompatImageView implements ExitActivityObserver.ExitActivityObserverAction {
	private AnimationDrawable mAnimation;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The background here comes from XML attributes. A background that is not an animation
		// throws ClassCastException, and no background leaves mAnimation null, which every later
		// use checks.
		mAnimation = (AnimationDrawable) getBackground();
		ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
	}

	@Override
	public void onActivityDestory() {
		this.clearAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimation != null) {
			mAnimation.start();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			if (mAnimation != null) {
				mAnimation.start();
			}
		} else {
			if (mAnimation != null) {
				mAnimation.stop();
			}
		}
	}
}
