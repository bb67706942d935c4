/*
 * Progress button variant with two looks that it switches between as download status arrives. A
 * filled progress look is used while a download is under way, and an outlined look for the labels
 * "下载", "安装", "更新" and "打开". updateStatus posts each update to mDownloadHandler and picks a look.
 * It rebuilds the layered drawable through setStrokeButton only when the look actually changes.
 * Colour fields are read from resources in the constructor and can be replaced through the
 * setters, but they only take effect on the next rebuild.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.utils.DisplayUtils;

public class DownloadProgressButton1 extends DownloadProgressButton {

	/**
	 * Colours for the filled look built by setStrokeButton(true), resolved once from resources in
	 * the constructor.
	 */
	private int mDownloadBgColor;
	private int mDownloadProgressColor;
	private int mDownloadTextColor;

	/**
	 * Colours and stroke for the outlined look; the stroke width is 1 dp converted to pixels.
	 */
	private int mNoDownloadBgColor;
	private int mNoDownloadStrokeWidth;
	private int mNoDownloadStrokeColor;
	private int mNODownloadTextColor;
	/**
	 * Which look is currently built: -1 means none yet, so the first status always builds one.
	 */
	private int mButtonState = -1;
	protected static int STATE_DOWNLOAD = 1;
	protected static int STATE_NO_DOWNLOAD = 2;

	public DownloadProgressButton1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDownloadBgColor = getResources().getColor(R.color.download_progress_button1_color_7c);
		mDownloadProgressColor = getResources().getColor(R.color.download_progress_button1_color_7d);
		mDownloadTextColor = getResources().getColor(R.color.my_money_info_activity_text_color);

		mNoDownloadBgColor = getResources().getColor(R.color.white);
		mNoDownloadStrokeWidth = DisplayUtils.dip2px(context, 1);
		mNoDownloadStrokeColor = getResources().getColor(R.color.download_progress_button1_color_42);
		mNODownloadTextColor = getResources().getColor(R.color.download_progress_button1_color_42);
	}

	/**
	 * Builds fresh background and progress shapes and a new three-layer drawable, so colours
	 * changed through the setters appear here. The progress layer is a ClipDrawable anchored at
	 * the start, so it reveals its fill from left to right in proportion to the progress level.
	 * The ids mark each layer's role as background, progress or secondary progress. In the
	 * outlined look the progress fill is the same white as the background, so no bar is visible.
	 */
	private void setStrokeButton(boolean downloadAction) {
		mBackgroundDrawable = new GradientDrawable();
		mProgressDrawable = new GradientDrawable();
		mBackgroundDrawable.setCornerRadius(mCornerRadius);
		mProgressDrawable.setCornerRadius(mCornerRadius);
		ClipDrawable clipDrawable = new ClipDrawable(mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		mSecondaryProgressDrawable = new GradientDrawable();
		mSecondaryProgressDrawable.setCornerRadius(mCornerRadius);
		ClipDrawable secondClipDrawble = new ClipDrawable(mBackgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		Drawable[] layers = new Drawable[3];
		layers[0] = mBackgroundDrawable;
		layers[1] = clipDrawable;
		layers[2] = secondClipDrawble;
		mLayerDrawable = new LayerDrawable(layers);
		mLayerDrawable.setId(0, android.R.id.background);
		mLayerDrawable.setId(1, android.R.id.progress);
		mLayerDrawable.setId(2, android.R.id.secondaryProgress);
		setProgressDrawable(mLayerDrawable);
		// Secondary progress 0 means level 0 for the third clip layer, so it draws nothing.
		setSecondaryProgress(0);
		if (downloadAction) {
			mBackgroundDrawable.setColor(mDownloadBgColor);
			mBackgroundDrawable.setStroke(0, mDownloadBgColor);
			mProgressDrawable.setColor(mDownloadProgressColor);
			mProgressDrawable.setStroke(0, mDownloadProgressColor);
			setTextColor(mDownloadTextColor);
		} else {
			mBackgroundDrawable.setColor(mNoDownloadBgColor);
			mBackgroundDrawable.setStroke(mNoDownloadStrokeWidth, mNoDownloadStrokeColor);
			mProgressDrawable.setColor(mNoDownloadBgColor);
			mProgressDrawable.setStroke(0, mNoDownloadBgColor);
			setTextColor(mNODownloadTextColor);
		}
		// postInvalidate requests a redraw and may be called from any thread.
		postInvalidate();
	}

	/**
	 * Setters only store the value; nothing changes on screen until setStrokeButton runs again on
	 * the next switch of look.
	 */
	public void setmDownloadBgColor(int mDownloadBgColor) {
		this.mDownloadBgColor = mDownloadBgColor;
	}

	public void setmDownloadProgressColor(int mDownloadProgressColor) {
		this.mDownloadProgressColor = mDownloadProgressColor;
	}

	public void setmDownloadTextColor(int mDownloadTextColor) {
		this.mDownloadTextColor = mDownloadTextColor;
	}

	public void setmNODownloadTextColor(int mNODownloadTextColor) {
		this.mNODownloadTextColor = mNODownloadTextColor;
	}

	public void setmNoDownloadBgColor(int mNoDownloadBgColor) {
		this.mNoDownloadBgColor = mNoDownloadBgColor;
	}

	public void setmNoDownloadStrokeColor(int mNoDownloadStrokeColor) {
		this.mNoDownloadStrokeColor = mNoDownloadStrokeColor;
	}

	public void setmNoDownloadStrokeWidth(int mNoDownloadStrokeWidth) {
		this.mNoDownloadStrokeWidth = mNoDownloadStrokeWidth;
	}

	@Override
	protected void updateStatus(final String statusText, final int progress, final int state) {
		// The update runs later on mDownloadHandler's thread, so the arguments are captured as
		// final values.
		mDownloadHandler.post(new Runnable() {

			@Override
			public void run() {
				// The look and the label are applied only when the incoming state differs from
				// mState.
				if (mState != state) {
					if ("下载".equals(statusText)
							|| "安装".equals(statusText)
							|| "更新".equals(statusText)
							|| "打开".equals(statusText)) {
						// Rebuilds only when coming from the filled look or from no look. For
						// example, a first "安装" builds the outlined look, and a later "打开" keeps
						// the same drawables.
						if (mButtonState == STATE_DOWNLOAD || mButtonState == -1) {
							mButtonState = STATE_NO_DOWNLOAD;
							setStrokeButton(false);
						}
						setDownloadProgress(0);
					} else {
						if (mButtonState == STATE_NO_DOWNLOAD || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD;
							setStrokeButton(true);
						}
						setDownloadProgress(progress);
					}
					setText(statusText);
				}
				// Downloading updates apply on every call, even for an unchanged state, and
				// replace the label with a percentage: progress 42 shows "42%".
				if (state == DownloadManager.DOWNLOADING) {
					setDownloadProgress(progress);
					setText(progress + "%");
				}
			}
		});
	}
}
