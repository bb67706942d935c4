/*
 * Draws a line and two strings: an orange upper text centered at a quarter of the width, and a
 * dark lower text that starts at mid-width one text size lower. Each setter stores a new value and
 * requests a redraw only when the value differs. onDraw re-reads the measured size on every pass,
 * so it follows layout changes.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * index悬浮现实
 */
public class IndexIndicatorView extends View {

    private int mWidth;
    private int mHeight;

    private String mUpText;
    private String mDownText;

    /**
     * The size is in pixels, since it goes straight to Paint.setTextSize; it defaults to 26.
     */
    private int mTextSize;

    private int mUpTextColor;
    private int mDownTextColor;

    private int mLineColor;

    private Paint mPaint;

    public IndexIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mUpTextColor = Color.parseColor("#FA630A");
        mDownTextColor = Color.parseColor("#333333");
        mLineColor = Color.parseColor("#333333");
        mTextSize = 26;
        mUpText = "1";
        mDownText = "3";
    }

    /**
     * 设置底部文字
     */
    public void setDownText(String downText) {
        // The constructor makes the stored text non-null, so the comparison runs on it;
        // postInvalidate lets callers update from any thread.
        if (!mDownText.equals(downText)) {
            mDownText = downText;
            postInvalidate();
        }
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        if (mTextSize != textSize) {
            mTextSize = textSize;
            postInvalidate();
        }
    }

    /**
     * 设置上面文字
     */
    public void setUpText(String upText) {
        if (!mUpText.equals(upText)) {
            mUpText = upText;
            postInvalidate();
        }
    }

    /**
     * 设置上面文字颜色
     */
    public void setUpTextColor(int upTextColor) {
        if (mUpTextColor != upTextColor) {
            mUpTextColor = upTextColor;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));
        //画线
        canvas.drawLine(0, mHeight - DisplayUtils.dip2px(getContext(), 2), mWidth, DisplayUtils.dip2px(getContext(), 2), mPaint);
        //画上面文字
        mPaint.setColor(mUpTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextSize);
        // Example: a 200x100 view with size 26 centers the upper text at x=50 with its baseline at
        // y=50, and draws the lower text from x=100 with its baseline at y=76.
        canvas.drawText(mUpText, mWidth / 4, mHeight / 2, mPaint);
        //画下面文字
        mPaint.setColor(mDownTextColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(mTextSize);
        canvas.drawText(mDownText, mWidth / 2, mHeight / 2 + mTextSize, mPaint);
    }
}
