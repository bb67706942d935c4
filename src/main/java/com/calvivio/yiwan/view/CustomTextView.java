/*
 * Draws a colored bar under the text while the view is selected, and switches the text to bold red
 * when selected and to plain dark otherwise. When isMaxWide is false the bar is centered and
 * mLineWidth wide, falling back to the measured text width when that is zero. When isMaxWide is
 * true the bar spans the whole view. Bar settings come from XML attributes in the AttributeSet
 * constructor, or from constructor arguments and setters. The bar is painted before super.onDraw,
 * so the text draws over it.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 带有下划线的TextView
 */
public class CustomTextView extends AppCompatTextView {

    private Paint mPaint;

    private int mLineColor;//线条的颜色

    private boolean isMaxWide;//线条是否宽度等于TextView

    private float mLineWidth;

    private float mLineHeight;

    public CustomTextView(Context context) {
        super(context);
        // mLineColor is still its default 0 (fully transparent) here, until setLineColor changes
        // it.
        mPaint = new Paint();
        mPaint.setColor(mLineColor);
    }

    public CustomTextView(Context context, String text) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.white));
        setText(text);
    }

    public CustomTextView(Context context, String text, int lineColor) {
        super(context);
        mPaint = new Paint();
        // Here 1.5dp is the centered bar's width, not its thickness; mLineHeight stays 0 with
        // these constructors unless setLineHeight is called.
        mLineWidth = DisplayUtils.dip2px(context, 1.5f);
        mPaint.setColor(lineColor);
        setText(text);
    }

    public CustomTextView(Context context, String text, int lineColor, int lineWidth) {
        super(context);
        mPaint = new Paint();
        mLineWidth = lineWidth;
        mPaint.setColor(lineColor);
        setText(text);
    }

    /**
     * Returns the pixel width of the current text in the TextView's own paint, used as the default
     * bar width.
     */
    private float getTextStrWidth() {
        Paint paint = getPaint();
        return paint.measureText(getText().toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {//选中
            if (!isMaxWide) {//不满宽
                // The width is computed once and then kept, so later text changes don't resize the
                // bar unless setLineWidth is called.
                if (mLineWidth == 0) {
                    mLineWidth = getTextStrWidth();
                }
                // Draws the centered bar, mLineHeight tall, at the bottom edge. For example,
                // measured width 200 and line width 80 give x from 60 to 140.
                canvas.drawRect((getMeasuredWidth() - mLineWidth) / 2, getMeasuredHeight() - mLineHeight, (getMeasuredWidth() + mLineWidth) / 2, getMeasuredHeight(), mPaint);
            } else {
                // Draws the full-width bar, with mLineWidth as its thickness.
                canvas.drawRect(0, getMeasuredHeight() - mLineWidth, getMeasuredWidth(), getMeasuredHeight(), mPaint);
            }
        }
        Paint tp = getPaint();
        // Boldness and color follow the selected state on every draw, so a selection change shows
        // at the next redraw.
        tp.setFakeBoldText(isSelected() ? true : false);
        if (isSelected()) {
            setTextColor(getResources().getColor(R.color.text_red));
        } else {
            setTextColor(getResources().getColor(R.color.dark));
        }
        super.onDraw(canvas);
    }

    public void setLineColor(int lineColor) {
        this.mLineColor = lineColor;
        mPaint.setColor(mLineColor);
    }

    @Override
    public void setLineHeight(int lineHeight) {//下线的高度
        this.mLineHeight = lineHeight;
    }

    public void setLineWidth(int lineWidth) {//下线的宽度
        this.mLineWidth = lineWidth;
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Defaults are black, width 0 (text width) and height 2dp.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.calvivio.yiwan.R.styleable.CustomTextView);
            isMaxWide = typedArray.getBoolean(com.calvivio.yiwan.R.styleable.CustomTextView_ctv_isMaxWide, false);
            mLineColor = typedArray.getColor(com.calvivio.yiwan.R.styleable.CustomTextView_ctv_lineColor, getResources().getColor(R.color.black));
            mLineWidth = typedArray.getDimension(com.calvivio.yiwan.R.styleable.CustomTextView_ctv_lineWidth, DisplayUtils.dip2px(context, 0));
            mLineHeight = typedArray.getDimension(com.calvivio.yiwan.R.styleable.CustomTextView_ctv_lineHeight, DisplayUtils.dip2px(context, 2));
            typedArray.recycle();
        }
        // The Paint is created after the attributes are read, so it starts with the line color
        // from XML.
        mPaint = new Paint();
        mPaint.setColor(mLineColor);
    }
}
