/*
 * Draws a horizontal progress button: a rounded background, a progress fill clipped from the start
 * edge, and a label centered over both. The constructor reads the text and shape attributes,
 * stacks the drawables into a LayerDrawable tagged with the ProgressBar layer ids, and installs
 * it, so ProgressBar itself reveals the fill as progress changes. The public and protected setters
 * restyle the shared GradientDrawables, mostly touching them only when a value differs from its
 * cached field. setOpenButton rebuilds the layer stack for an open style, and setBackgroud re-arms
 * it. The view also registers itself with ExitActivityObserver, and onActivityDestory drops the
 * drawing objects.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;

public class BaseProgressButton extends ProgressBar implements ExitActivityObserver.ExitActivityObserverAction
{
    protected GradientDrawable mProgressDrawable;
    protected GradientDrawable mSecondaryProgressDrawable;
    protected GradientDrawable mBackgroundDrawable;

    protected LayerDrawable mLayerDrawable;

    /**
     * Cached colors and stroke sizes: the setters compare against these so a drawable is only
     * touched when a value differs. They start at 0, so a first call that passes 0 leaves the
     * drawable as it is.
     */
    protected int mProgressStartColor;
    protected int mProgressEndColor;
    protected int mProgressStrokeWidth;
    protected int mProgressColor;
    protected int mBackgroundStrokeWidth;
    protected int mBackgroundStrokeColor;
    protected int mBackgroundColor;
    protected float mCornerRadius;
    protected float mMaxHeight;

    protected int mTextColor;

    /**
     * Set by setOpenButton and cleared by setBackgroud; while true, further setOpenButton calls
     * return at once without rebuilding the layers.
     */
    protected boolean mIsOpen;

    private Paint mPaint;
    private Rect mRect;
    /**
     * Label drawn centered by onDraw and compared by setText before a redraw.
     */
    private String mText = "下载";

    private float mTextSize;

    private int mProgress;
    private int mProgressStrokeColor;

    public BaseProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults are 16dp text and 10dp corners. A max height of 0 means the full view height
        // is used when centering text.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        mTextColor = attributes.getColor(R.styleable.DownloadProgressButton_dpb_textColor, getResources().getColor(R.color.my_money_info_activity_text_color));
        mTextSize = attributes.getDimension(R.styleable.DownloadProgressButton_dpb_textSize, DisplayUtils.dip2px(context, 16.0F));
        mCornerRadius = attributes.getDimension(R.styleable.DownloadProgressButton_dpb_cornerRadius, DisplayUtils.dip2px(context, 10.0F));
        mMaxHeight = attributes.getDimension(R.styleable.DownloadProgressButton_dpb_maxHeight, 0);
        attributes.recycle();
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        //背景
        mBackgroundDrawable = new GradientDrawable();
        //进度
        mProgressDrawable = new GradientDrawable();
        mBackgroundDrawable.setCornerRadius(mCornerRadius);// 设置圆角
        mProgressDrawable.setCornerRadius(mCornerRadius);// 设置圆角
        //剪切渐变进度的范围
        ClipDrawable progress = new ClipDrawable(mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        //二级进度
        mSecondaryProgressDrawable = new GradientDrawable();
        mSecondaryProgressDrawable.setCornerRadius(mCornerRadius);// 设置圆角
        //背景剪切
        ClipDrawable background = new ClipDrawable(mBackgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        //将背景、进度、背景剪切封装到一个数组中
        Drawable[] drawables = new Drawable[] { mBackgroundDrawable, progress, background };
        //使用 LayerDrawable 的布局实现
        mLayerDrawable = new LayerDrawable(drawables);
        mLayerDrawable.setId(0, android.R.id.background);
        mLayerDrawable.setId(1, android.R.id.progress);
        mLayerDrawable.setId(2, android.R.id.secondaryProgress);
        //设置ProgressDrawable
        setProgressDrawable(mLayerDrawable);
        //二级进度置0
        setSecondaryProgress(0);

        // Registers this view with ExitActivityObserver for the given context as the receiver of
        // onActivityDestory.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    public String getText() {
        return mText;
    }

    @Override
    public void onActivityDestory() {
        mPaint = null;
        mRect = null;
        mLayerDrawable = null;
        mBackgroundDrawable = null;
        mProgressDrawable = null;
        mSecondaryProgressDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取控件宽度
        int width = getWidth();
        // 获取控件高度
        float height = mMaxHeight == 0 ? getHeight() : mMaxHeight;
        // 获取制定文字的范围
        mPaint.getTextBounds(mText, 0, mText.length(), mRect);

        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        // 得到画制定文字时的x,y坐标
        int x = width / 2 - (int) (mPaint.measureText(mText, 0, mText.length()) / 2);
        // The baseline sits textSize / 2.5 below the middle, roughly centering the glyphs; for a
        // height of 40 and a text size of 16, y = 20 + 6.4, truncated to 26. With mMaxHeight set,
        // the text centers within that many pixels from the top instead of the full height.
        int y = (int) (height / 2 + mTextSize / 2.5f);
        // 在画布上绘画文字
        canvas.drawText(mText, x, y, mPaint);
    }

    /**
     * 设置背景
     */
    public void setBackgroud(int backgroundColor, int strokeWidth, int strokeColor) {
        // Clearing mIsOpen lets a later setOpenButton rebuild the layers with the open style
        // again.
        mIsOpen = false;
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            mBackgroundDrawable.setColor(backgroundColor);// 设置背景色
        }

        if (strokeColor != mBackgroundStrokeColor || mBackgroundStrokeWidth != strokeWidth) {
            mBackgroundStrokeWidth = strokeWidth;
            mBackgroundStrokeColor = strokeColor;
            mBackgroundDrawable.setStroke(strokeWidth, strokeColor);// 设置描边
        }
        if (mBackgroundColor != backgroundColor || strokeColor != mBackgroundStrokeColor
                || mBackgroundStrokeWidth != strokeWidth)
            postInvalidate();
    }

    /**
     * 设置进度
     */
    public void setDownloadProgress(int progress) {
        // Values outside 0 to 100 are ignored silently. mProgress caches the last accepted value
        // so repeats skip setProgress, and because it starts at 0, a first call with 0 is skipped
        // too.
        if (progress < 0 || progress > 100)
            return;

        if (mProgress != progress) {
            mProgress = progress;
            setProgress(mProgress);
        }
    }

    /**
     * 设置渐变进度
     */
    protected void setGradientProgress(int startColor, int endColor,
            int strokeWidth, int strokeColor) {
        if (mProgressStartColor != startColor)
            mProgressStartColor = startColor;
        if (mProgressEndColor != endColor)
            mProgressEndColor = endColor;
        // The colors are always reapplied, running from startColor on the left to endColor on the
        // right. Any exception here is printed, and the stroke step still runs.
        try {
            // 设置进度颜色
            mProgressDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            mProgressDrawable.setColors(new int[] { startColor, endColor });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strokeWidth != mProgressStrokeWidth || mProgressStrokeColor != strokeColor) {
            mProgressStrokeWidth = strokeWidth;
            mProgressStrokeColor = strokeColor;
            mProgressDrawable.setStroke(strokeWidth, strokeColor);// 设置描边
        }
        // Unlike the other setters, this one always schedules a redraw.
        postInvalidate();
    }

    /**
     * 设置打开状态样式
     */
    protected void setOpenButton(int textColor, int backgroundColor,
            int backgroundStrokeWidth, int strokeColor) {
        // Runs only once until setBackgroud clears mIsOpen.
        if (mIsOpen)
            return;
        mIsOpen = true;
        //背景
        mBackgroundDrawable = new GradientDrawable();
        mBackgroundDrawable.setCornerRadius(mCornerRadius);// 设置圆角
        mBackgroundDrawable.setColor(mBackgroundColor);
        mBackgroundDrawable.setStroke(mBackgroundStrokeWidth, mBackgroundStrokeColor);
        //剪切渐变进度的范围
        ClipDrawable progress = new ClipDrawable(mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        //背景剪切
        ClipDrawable background = new ClipDrawable(mBackgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        //将背景、进度、背景剪切封装到一个数组中
        Drawable[] drawables = new Drawable[] { mBackgroundDrawable, progress, background };
        //使用 LayerDrawable 的布局实现
        mLayerDrawable = new LayerDrawable(drawables);
        mLayerDrawable.setId(0, android.R.id.background);
        mLayerDrawable.setId(1, android.R.id.progress);
        mLayerDrawable.setId(2, android.R.id.secondaryProgress);
        //设置ProgressDrawable
        setProgressDrawable(mLayerDrawable);
        //二级进度置0
        setSecondaryProgress(0);

        // The new colors are applied after the new layers are installed, with the same
        // compare-then-set steps as setBackgroud.
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            mBackgroundDrawable.setColor(backgroundColor);// 设置背景色
        }

        if (mBackgroundStrokeColor != strokeColor
                || mBackgroundStrokeWidth != backgroundStrokeWidth) {
            mBackgroundStrokeWidth = backgroundStrokeWidth;
            mBackgroundStrokeColor = strokeColor;
            mBackgroundDrawable.setStroke(backgroundStrokeWidth, strokeColor);// 设置描边
        }

        if (mTextColor != textColor) {
            mTextColor = textColor;
        }

        if (mBackgroundColor != backgroundColor
                || mBackgroundStrokeColor != strokeColor
                || mBackgroundStrokeWidth != backgroundStrokeWidth
                || mTextColor != textColor)
            postInvalidate();
    }

    /**
     * 设置进度颜色
     */
    protected void setProgressColor(int color, int strokeWidth, int strokeColor) {
        if (mProgressColor != color) {
            mProgressColor = color;
            // setColor gives the fill a solid color, replacing any gradient colors set by
            // setGradientProgress.
            mProgressDrawable.setColor(color);
        }

        if (strokeWidth != mProgressStrokeWidth
                || mProgressStrokeColor != strokeColor) {
            mProgressStrokeWidth = strokeWidth;
            mProgressStrokeColor = strokeColor;
            mProgressDrawable.setStroke(strokeWidth, strokeColor);// 设置描边
        }
        if (mProgressColor != color || strokeWidth != mProgressStrokeWidth
                || mProgressStrokeColor != strokeColor)
            postInvalidate();
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        if (!mText.equals(text)) {
            mText = text;
            postInvalidate();
        }
    }
    /**
     * 设置文字颜色
     */
    protected void setTextColor(int color) {
        if (mTextColor != color) {
            mTextColor = color;
            postInvalidate();
        }
    }
}
