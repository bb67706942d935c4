/*
 * Draws a row of equal filled circles, one per page. The circle at the current index uses the
 * selected color and the others use the normal color. onMeasure sizes the view tightly to the dots
 * plus padding and stores the vertical center that onDraw uses for every circle, so drawing relies
 * on a measure pass having run first. The setters change the count, sizes or colors, then ask for
 * a new layout and a redraw.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.DisplayUtils;

public class BannerIndexIndicator extends View {

    /**
     * cx is recomputed for each dot in onDraw; cy is written only by onMeasure, as half the
     * measured height.
     */
    float cx = 0;
    float cy = 0;

    private int mIndicatorColor = getResources().getColor(R.color.white);
    private int mIndicatorSelectedColor = Color.parseColor("#FFDC4A");
    private int mIndicatorCount = 3;
    private int mIndicatorSize;
    private int mIndicatorMargin;
    private int mCurrentIndex;

    private Paint mPaint;

    public BannerIndexIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mIndicatorSize = DisplayUtils.dip2px(context, 4);
        mIndicatorMargin = DisplayUtils.dip2px(context, 10);

        setBackgroundResource(R.drawable.rect_corner_half_disable);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        cx = 0;
        for (int i = 0; i < mIndicatorCount; i++) {
            // Example: with 8 px dots, a 20 px margin and no padding, the centers fall at 4, 32
            // and 60 px, so the third dot ends at 64 px, which is the width onMeasure gives for
            // three dots.
            cx = getPaddingLeft() + (mIndicatorSize + mIndicatorMargin) * i + mIndicatorSize / 2f;
            if (i == mCurrentIndex) {
                mPaint.setColor(mIndicatorSelectedColor);
            } else {
                mPaint.setColor(mIndicatorColor);
            }
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, mIndicatorSize / 2f, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度 : 全部的点 + 全部的间隔 + padding
        int width = getPaddingLeft() + getPaddingRight() + (mIndicatorSize * mIndicatorCount) + (mIndicatorMargin * (mIndicatorCount - 1));
        int height = getPaddingTop() + getPaddingBottom() + (mIndicatorSize);
        cy = height / 2f;
        // Measure specs are ignored, so the size is always exactly the dots, the gaps and the
        // padding; cy is stored here because onDraw reads it for every circle.
        setMeasuredDimension(width, height);
    }

    public void setCurrentIndex(int index) {
        // An index in range is used directly and a larger one wraps by modulo (count 3 and index 7
        // select dot 1); a negative index is ignored.
        if (index >= 0 && index < mIndicatorCount) {
            mCurrentIndex = index;
            postInvalidate();
        } else if (index >= mIndicatorCount){
            mCurrentIndex = index % mIndicatorCount;
            postInvalidate();
        }
    }

    public void setIndicator(int indicatorColor, int indicatorSelectedColor, int indicatorCount, float indicatorDiameter, float indicatorMargin) {
        mIndicatorColor = indicatorColor;
        mIndicatorCount = indicatorCount;
        mIndicatorSelectedColor = indicatorSelectedColor;
        // Diameter and margin arrive in dp and are stored in pixels. The width follows a new
        // count on the measure pass that requestLayout asks for.
        mIndicatorSize = DisplayUtils.dip2px(getContext(), indicatorDiameter);
        mIndicatorMargin = DisplayUtils.dip2px(getContext(), indicatorMargin);
        requestLayout();
        postInvalidate();
    }

    /**
     * Keeps the current colors. Like the other overload, it leaves mCurrentIndex as it is, so an
     * index at or past a smaller new count highlights no dot.
     */
    public void setIndicator(int indicatorCount, float indicatorDiameter, float indicatorMargin) {
        mIndicatorCount = indicatorCount;
        mIndicatorSize = DisplayUtils.dip2px(getContext(), indicatorDiameter);
        mIndicatorMargin = DisplayUtils.dip2px(getContext(), indicatorMargin);
        requestLayout();
        postInvalidate();
    }

}
