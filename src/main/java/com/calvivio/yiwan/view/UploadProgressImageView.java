/*
 * Image view that darkens the part of its image not yet uploaded: a translucent black rectangle
 * covers the image from the top down to the progress line and shrinks as setProgress raises
 * mProgress toward 100.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Description: 带有进度条的图片上传View
 */
public class UploadProgressImageView extends AppCompatImageView {

	/**
	 * Percentage from 0 to 100; the default of 100 draws no overlay.
	 */
	private int mProgress = 100;

	private Rect mRect;

	private Path mPath;

	private Paint mPaint;

	private Context mContext;

	public UploadProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRect = new Rect();
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
		// postInvalidate allows progress to be reported from a non-UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a height of 200 and progress 30, the overlay covers the top 200 - 60 = 140 pixels.
		mRect.set(0, 0, getMeasuredWidth(),
				getMeasuredHeight()
						- (int) (getMeasuredHeight() * mProgress / 100.0));
		// The image is redrawn into an offscreen layer so SRC_ATOP paints the overlay only where
		// image pixels exist.
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
				canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		mPaint.setColor(Color.parseColor("#AA000000"));
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawRect(mRect, mPaint);
		canvas.restoreToCount(saveCount);
		mPaint.setXfermode(null);
	}

}
