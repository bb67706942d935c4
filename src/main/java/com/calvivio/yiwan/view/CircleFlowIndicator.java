/*
 * Draws a row of page-indicator dots: every dot in the normal style, then the selected one on top
 * at mSelection. Each style is either a solid color painted as a circle or a drawable placed in a
 * box of the same size. The dots sit four radii apart, and onMeasure and onDraw share that spacing
 * along with a gravity setting that centers the row or aligns it left or right. The color,
 * drawable and selection setters invalidate, but setCount does not. The view registers with
 * ExitActivityObserver, and its onActivityDestory drops the drawables and paint.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.BitmapUtils;

public class CircleFlowIndicator extends View implements ExitActivityObserver.ExitActivityObserverAction
{
    private int mCount = 3;

    private static final int SELECTION = 0;
    private static final int RADIUS = 10;
    private static final int NORMAL_COLOR = 0xff519a83;
    private static final int SELECT_COLOR = 0xff7fc7c5;
    private static final int COUNT = 3;

    private int mSelection;
    private int mRadius;

    private int mSelectedColor;
    private int mNormalColor;
    /**
     * 0 centers the row, 1 aligns it left and 2 aligns it right; any other value leaves startX at
     * 0.
     */
    private int mGravity = 0;

    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;
    private Paint mPaint;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        // The defaults are 3 dots, a 10px radius, selection 0 and gravity 0.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorStyle);

        mCount = tArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfi_count, COUNT);
        mRadius = tArray.getDimensionPixelSize(R.styleable.CircleFlowIndicatorStyle_cfi_radius, RADIUS);

        mNormalDrawable = tArray.getDrawable(R.styleable.CircleFlowIndicatorStyle_cfi_normalDrawable);
        mSelectedDrawable = tArray.getDrawable(R.styleable.CircleFlowIndicatorStyle_cfi_selectedDrawable);

        mSelection = tArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfi_selection, SELECTION);
        mGravity =  tArray.getInt(R.styleable.CircleFlowIndicatorStyle_cfi_gravity, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A null drawable means the default color. A ColorDrawable is passed with the default to
        // BitmapUtils.getColor. Any other drawable leaves the color at 0 and is drawn as it is.
        if (mNormalDrawable == null) // 未设置颜色
        {
            mNormalColor = NORMAL_COLOR;
        } else if (mNormalDrawable instanceof ColorDrawable) // 设置成颜色
        {
            mNormalColor = BitmapUtils.getColor(mNormalDrawable, NORMAL_COLOR);
        }

        if (mSelectedDrawable == null) // 未设置颜色
        {
            mSelectedColor = SELECT_COLOR;
        } else if (mSelectedDrawable instanceof ColorDrawable) // 设置成颜色
        {
            mSelectedColor = BitmapUtils.getColor(mSelectedDrawable, SELECT_COLOR);
        }
        tArray.recycle();
    }

    private void drawNormal(Canvas canvas, int startX, int y) {
        // 正常图标
        if (mNormalDrawable == null || mNormalDrawable instanceof ColorDrawable) // 设置未选中颜色
        {
            // OR-ing with 0xff000000 forces full opacity. Circle i is centered at startX + r(1 +
            // 4i), so with r = 10 and startX = 50 the centers are 60, 100 and 140.
            int color = (mNormalColor | 0xff000000);
            mPaint.setColor(color);
            for (int i = 0; i < mCount; i++) {
                canvas.drawCircle(startX + mRadius * (1 + 4 * i), y, mRadius, mPaint);
            }
        } else // 设置未选中图标
        {
            for (int i = 0; i < mCount; i++) {
                // Each drawable gets a 2r square whose left edge is startX + 4ri. Vertically it
                // spans r/2 to 5r/2 from the top rather than around y, which matches the 3r
                // measured height when there is no padding.
                mNormalDrawable.setBounds(startX + mRadius * 4 * i, mRadius / 2, startX + mRadius * 4 * i + 2
                        * mRadius, (5 * mRadius) / 2);
                mNormalDrawable.draw(canvas);
            }
        }
    }

    private void drawSelected(Canvas canvas, int startX, int y) {
        // 选中图标
        if (mSelectedDrawable == null || mSelectedDrawable instanceof ColorDrawable) // 设置选中颜色
        {
            int color = (mSelectedColor | 0xff000000);
            mPaint.setColor(color);
            // Uses the same center formula as drawNormal, so the selected dot covers the normal
            // dot at mSelection.
            canvas.drawCircle(startX + mRadius * (1 + 4 * mSelection), y, mRadius, mPaint);

        } else // 设置选中图标
        {
            mSelectedDrawable.setBounds(startX + mRadius * 4 * mSelection, mRadius / 2, startX + mRadius * 4
                    * mSelection + 2 * mRadius, (5 * mRadius) / 2);
            mSelectedDrawable.draw(canvas);
        }
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void onActivityDestory() {
        mNormalDrawable = null;
        mSelectedDrawable = null;
        mPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() / 2;
        int startX = 0;
        // 0: 居中, 1: 居左, 2: 居右
        if (mGravity == 0) {
            // The row width is 2r(2n - 1). With a width of 200, no padding, r = 10 and 3 dots,
            // that is 100, so startX = 50 and the row spans 50 to 150.
            startX = (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mRadius * (2 * mCount - 1)) / 2;
        } else if (mGravity == 1) {
            // Left alignment puts the first center at paddingLeft + 2r.
            startX = getPaddingLeft() + mRadius;
        } else if (mGravity == 2) {
            // Right alignment puts the last center at width - paddingRight - 2r, mirroring the
            // left case.
            startX = getWidth() - getPaddingRight() - 4 * mRadius * mCount + mRadius;
        }
        drawNormal(canvas, startX, y);
        drawSelected(canvas, startX, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The desired size is 4r per dot wide and 3r tall, plus padding; r = 10 and 3 dots give
        // 120 by 30. An EXACTLY spec takes the larger of the spec size and the desired size, and
        // any other mode uses the desired size regardless of an AT_MOST limit.
        int mWidth = getPaddingLeft() + mRadius * 4 * mCount + getPaddingRight();
        int mHeight = getPaddingTop() + mRadius * 3 + getPaddingBottom();

        int mMeasureWidth = mWidth;
        int mMeasureHeight = mHeight;

        if (mWidthMode == MeasureSpec.EXACTLY) {
            mMeasureWidth = Math.max(mWidth, mWidthSize);
        }
        if (mHeightMode == MeasureSpec.EXACTLY) {
            mMeasureHeight = Math.max(mHeightSize, mHeight);
        }
        setMeasuredDimension(mMeasureWidth, mMeasureHeight);
    }

    public void setCount(int count) {
        // Neither remeasures nor redraws, so the new count applies at the next measure and draw
        // pass; setSelection also wraps by it.
        this.mCount = count;
    }

    public void setNormalColor(int color) {
        mNormalColor = color | 0xff000000;
        mNormalDrawable = null;
        invalidate();
    }

    public void setNormalDrawable(Drawable drawable) {
        mNormalDrawable = drawable;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color | 0xff000000;
        mSelectedDrawable = null;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        mSelectedDrawable = drawable;
        invalidate();
    }

    public void setSelection(int position) {
        // Wraps the position into the count: with 3 dots, position 4 selects dot 1. A count of 0
        // makes the remainder throw ArithmeticException.
        mSelection = position % mCount;
        invalidate();
    }
}
