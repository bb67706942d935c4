/*
 * Draws a circular progress ring: a full ring in one color, an arc over it for the progress, and
 * centered text. The text is either the showText string or the computed percentage. Colors, sizes,
 * text and max come from XML attributes and can be changed by setters, but only setProgress
 * schedules a redraw, so the other setters take effect on the next draw. Access to progress and
 * max is synchronized, and setProgress uses postInvalidate so it can be called off the UI thread.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;

public class CircleCustomProgress extends View implements ExitActivityObserver.ExitActivityObserverAction
{
    private Paint mPaint;
    /**
     * 圆环的颜色
     */
    private int mRoundColor;
    /**
     * 圆环进度的颜色
     */
    private int mRoundProgressColor;
    /**
     * 中间进度百分比的字符串的颜色
     */
    private int mTextColor;
    /**
     * 中间进度百分比的字符串的字体
     */
    private float mTextSize;
    /**
     * 圆环的宽度
     */
    private float mRoundWidth;
    /**
     * 最大进度
     */
    private int mMax;
    /**
     * 当前进度
     */
    private int mProgress;
    private Rect mRect;
    private RectF oval = new RectF();
    /**
     * When null or empty, onDraw shows the percentage instead.
     */
    private String showText;

    public int getCricleColor() {
        return mRoundColor;
    }

    public int getCricleProgressColor() {
        return mRoundProgressColor;
    }

    public synchronized int getMax() {
        return mMax;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return mProgress;
    }

    public float getRoundWidth() {
        return mRoundWidth;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public CircleCustomProgress(Context context) {
        this(context, null);
    }

    public CircleCustomProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCustomProgress(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mRect = new Rect();
        mPaint = new Paint();
        // The defaults are a red ring, green progress and text, a 15px text size, a 5px ring width
        // and a max of 100.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleCustomProgress);
        mRoundColor = mTypedArray.getColor(R.styleable.CircleCustomProgress_ccp_roundColor, 0xFFFF0000);
        mRoundProgressColor = mTypedArray.getColor(R.styleable.CircleCustomProgress_ccp_roundProgressColor, 0xFF00FF00);
        mTextColor = mTypedArray.getColor(R.styleable.CircleCustomProgress_ccp_textColor, 0xFF00FF00);
        mTextSize = mTypedArray.getDimension(R.styleable.CircleCustomProgress_ccp_textSize, 15);
        mRoundWidth = mTypedArray.getDimension(R.styleable.CircleCustomProgress_ccp_roundWidth, 5);
        showText = mTypedArray.getString(R.styleable.CircleCustomProgress_ccp_showText);
        mMax = mTypedArray.getInteger(R.styleable.CircleCustomProgress_ccp_max, 100);
        mTypedArray.recycle();
    }

    @Override
    public void onActivityDestory() {
        mPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // center serves as both x and y, so the ring is sized and placed from the width alone. The
        // radius shrinks by half the stroke so the stroke's outer edge meets the view edge: a
        // width of 100 and a ring width of 10 give center 50 and radius 45.
        int center = getWidth() / 2;
        int radius = (int) (center - mRoundWidth / 2); // 圆环的半径
        mPaint.setColor(mRoundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(center, center, radius, mPaint); // 画出圆环
        // Resets the stroke width before drawing the text so the ring width is not applied to the
        // glyphs.
        mPaint.setStrokeWidth(0);

        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // Example: progress 30 of 100 gives 30, and progress 1 of 3 gives 33 after truncation.
        int percent = (int) (((float) mProgress / mMax) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0

        if(TextUtils.isEmpty(showText)){
            float textWidth = mPaint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            mPaint.getTextBounds(percent + "%", 0, (percent + "%").length(), mRect);
            // The baseline is the center plus half the text bounds height, which puts the glyphs
            // vertically around the ring center.
            canvas.drawText(percent + "%", center - textWidth / 2, mRect.height()/2 + center, mPaint); // 画出进度百分比
        }else{
            float textWidth = mPaint.measureText(showText); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            mPaint.getTextBounds(showText, 0, showText.length(), mRect);
            canvas.drawText(showText, center - textWidth / 2, mRect.height()/2 + center, mPaint); // 画出文字
        }

        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mRoundProgressColor); // 设置进度的颜色
        oval.top = oval.left = center - radius; // 用于定义的圆弧的形状和大小的界限
        oval.bottom = oval.right = center + radius; // 用于定义的圆弧的形状和大小的界限
        mPaint.setStyle(Paint.Style.STROKE);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. The sweep uses integer
        // math, so progress 1 of 7 gives 51 degrees rather than about 51.4.
        canvas.drawArc(oval, -90, (360 * mProgress / mMax), false, mPaint); // 根据进度画圆弧
    }

    public void setCricleColor(int cricleColor) {
        mRoundColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        mRoundProgressColor = cricleProgressColor;
    }

    public synchronized void setMax(int max) {
        // A negative max throws. The new max neither clamps the current progress nor triggers a
        // redraw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative progress throws, and values above mMax are clamped: with a max of 100, a call
        // with 150 stores 100 and redraws.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
    }

    public void setShowText(String text){
        showText = text;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }
}
