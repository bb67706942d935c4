/*
 * Draws a circular progress ring for a download button: a dark background circle, and a pink arc
 * that grows clockwise from the top by mProgress out of mMax. When paused, it also draws a
 * translucent filled disc with a pause icon centered on it. Progress, max and pause state may be
 * set from any thread; each change is posted for redraw and read in onDraw. The ring is laid out
 * from the view's width alone, with both center coordinates at getWidth() / 2.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 进度条
 */
public class DownloadManageBtnProgress extends View implements ExitActivityObserver.ExitActivityObserverAction {

    /**
     * Field initializers run after View's constructor, so getContext and getResources are usable
     * here.
     */
    private float mRoundWidth = DisplayUtils.dip2px(getContext(), 2);// 圆环的宽度
    private RectF oval = new RectF();

    private Paint mPaint = new Paint();
    private int mProgress;
    private Bitmap mPauseBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.download_manage_pause)).getBitmap();
    /**
     * The source rect covers the whole icon; mDestRect is recomputed on each draw to center the
     * icon.
     */
    private Rect mSrcRect = new Rect(0, 0, mPauseBitmap.getWidth(), mPauseBitmap.getHeight());
    private Rect mDestRect = new Rect();
    private int mRoundColor = getResources().getColor(R.color.dark);//  圆环背景的颜色
    private int mRoundProgressColor = getResources().getColor(R.color.bg_pink);//  圆环颜色
    private boolean mIsPause;

    private int mMax = 100; // 最大进度

    public DownloadManageBtnProgress(Context context) {
        this(context, null);
    }

    public DownloadManageBtnProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadManageBtnProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / 2; //圆心坐标
        // Subtracting half the stroke keeps the ring inside the view: width 60 px and ring 4 px
        // give center 30 and radius 28.
        int radius = (int) (width - mRoundWidth / 2); // 圆弧半径
        mPaint.setColor(mRoundColor); // 设置圆环背景颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(width, width, radius, mPaint); // 画出圆环
        mPaint.setStrokeWidth(mRoundWidth); // 设置圆环的宽度
        mPaint.setColor(mRoundProgressColor); // 设置进度颜色

        // In that example the arc's bounding box runs from 2 to 58 on both axes.
        oval.left = oval.top = width - radius;
        oval.right = oval.bottom = width + radius;

        mPaint.setStyle(Paint.Style.STROKE);
        // The integer sweep starts at -90 (twelve o'clock) and runs clockwise: progress 25 of 100
        // gives 90 degrees. A max of 0 draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, mMax == 0 ? 0 : 360 * mProgress / mMax, false, mPaint);  //根据进度画圆弧

        if(mIsPause) {
            mPaint.setColor(getResources().getColor(R.color.gray_transparent));
            mPaint.setAntiAlias(true); // 消除锯齿
            mPaint.setStrokeWidth(0); // 设置圆环的宽度
            mPaint.setStyle(Paint.Style.FILL);  //设置进度是实心还是空心
            // A disc radius of width - mRoundWidth places the filled circle just inside the ring.
            canvas.drawCircle(width, width, width - mRoundWidth, mPaint); // 画出实心圆

            // Centers the icon: a 60 px view with a 24 px icon gives left and top 18, and right
            // and bottom 42.
            mDestRect.set((getMeasuredWidth() - mPauseBitmap.getWidth()) / 2, (getMeasuredHeight() - mPauseBitmap.getHeight()) / 2,
                    (getMeasuredWidth() - mPauseBitmap.getWidth()) / 2 + mPauseBitmap.getWidth(),
                    (getMeasuredHeight() - mPauseBitmap.getHeight()) / 2 + mPauseBitmap.getHeight());
            mPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(mPauseBitmap, mSrcRect, mDestRect, mPaint);
        }
    }

    /**
     * The redraw is posted, so this may be called off the UI thread.
     */
    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
        postInvalidate();
    }
    /**
     * 获取进度最大值
     */
    public synchronized int getMax() {
        return mMax;
    }

    /**
     * 设置进度最大值
     */
    public synchronized void setMax(int max) {
        // Zero is allowed; onDraw treats it as drawing no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.mMax = max;
    }

    /**
     * 获取进度
     */
    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values over max are clamped, so 150 with max 100 stores 100; negative values throw
        // instead.
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress <= mMax) {
            mProgress = progress;
            postInvalidate();
        }
    }

    public int getRoundWidth() {
        return (int) mRoundWidth;
    }

    @Override
    public void onActivityDestory() {
        if(mPaint != null) {
            mPaint = null;
        }
    }
}
