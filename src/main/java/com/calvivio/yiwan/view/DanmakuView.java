/*
 * Shows comment text scrolling from right to left across a strip sized from the screen width. Text
 * from DanMuManager goes into a wait queue. A weakly held Handler ticks every 10 ms and moves the
 * head of the queue into the live list unless it overlaps the newest live item. onDraw draws each
 * live item, shifts it 4 px left and drops it once it is off screen. The loop runs in START and
 * switches to IDEL once both lists are empty. New text is dropped while the screen is off or the
 * view is hidden.
 */
package com.calvivio.yiwan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.bean.Danmaku;
import com.calvivio.yiwan.manager.DanMuManager;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.RandomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义弹幕控件
 */
public class DanmakuView extends View implements ExitActivityObserver.ExitActivityObserverAction, DanMuManager.OnReceiveDanMuListener {

    /**
     * These state values also serve as Handler message codes through sendMessage.
     */
    private static final int IDEL = 0;
    private static final int START = 1;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Set on screen off and cleared on user present; while it is true, addDanmaku drops new text.
     */
    private boolean mIsScreenLock;

    /**
     * Registers with the exit observer, the danmu source and the screen broadcasts;
     * onActivityDestory undoes the last two.
     */
    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        DanMuManager.getInstance().registerDanMuListener(this);
        registerReceiver();
        mStrokeColor = Color.parseColor("#282828");
    }

    public DanmakuView(Context context) {
        super(context);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
        DanMuManager.getInstance().registerDanMuListener(this);
        registerReceiver();
        mStrokeColor = Color.parseColor("#282828");
    }

    private int mState = IDEL;
    private MyHandler mHandler = new MyHandler(this);
    private List<Danmaku> mDanmakus = new ArrayList<>();// 等待显示的弹幕队列
    private List<Danmaku> mLive = new LinkedList<>();// 当前存在的弹幕们
    /**
     * Delay in ms between ticks; each tick leads to one onDraw, which moves items 4 px.
     */
    private int mRefreshTime = 10;
    private int mStrokeColor;
    /**
     * onMeasure sets the height to width * mYRatio / mXRatio.
     */
    private float mXRatio = 35, mYRatio = 11.5f;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onActivityDestory sets these to null; this rebuilds them if the view is attached again.
        if (mLive == null) {
            mLive = new LinkedList<>();
        }

        if (mDanmakus == null) {
            mDanmakus = new LinkedList<>();
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
    }

    /**
     * 绘制当前显示的弹幕并左移
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mState == IDEL) {
            return;
        }

        for (int i = 0; i < mLive.size(); i++) {
            Danmaku danmaku = mLive.get(i);
            canvas.save();
            // Positions are kept relative to the size at which the item was last drawn. Rescaling
            // keeps each item at the same fraction when the view size changes: left 500 at width
            // 1000 becomes 400 at width 800.
            danmaku.left = (danmaku.left * getWidth()) / danmaku.disWidth;
            danmaku.top = (danmaku.top * getHeight()) / danmaku.disHeight;

            danmaku.disWidth = getWidth();
            danmaku.disHeight = getHeight();

            canvas.translate(danmaku.left, danmaku.top);
            danmaku.layout.draw(canvas);
            // Each item moves 4 px per draw and is removed once its right edge reaches x = 0,
            // meaning it is fully past the left side.
            danmaku.left -= 4;
            if (danmaku.left + danmaku.width <= 0) {
                // Decrementing i makes sure the next item, which shifts into this index, is not
                // skipped.
                mLive.remove(i);
                i--;
            }
            canvas.restore();
        }
    }

    @Override
    public void onActivityDestory() {
        DanMuManager.getInstance().unregisterDanMuListener(this);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mDanmakus != null) {
            mDanmakus.clear();
            mDanmakus = null;
        }

        if (mLive != null) {
            mLive.clear();
            mLive = null;
        }
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }


    @Override
    public void onReceiveDanMu(String danmu) {
        // Visibility is restored first because addDanmaku drops text when the view is not shown.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        addDanmaku(danmu);
    }

    /**
     * 实例化弹幕对象
     *
     * @param string 弹幕内容
     */
    private synchronized void addDanmaku(String string) {
        // Text is dropped rather than queued while the screen is locked, while the view is hidden,
        // or after destroy.
        if (null == mHandler || !isShown() || mIsScreenLock) {
            return;
        }
        Danmaku danmaku = new Danmaku();
        danmaku.sequence = string;
        danmaku.padding = 5;
        int[] colorAndSize = RandomUtils.nextColorAndSize();
        // RandomUtils.nextColorAndSize returns the color at index 0 and the size at index 1.
        danmaku.textSize = colorAndSize[1];
        danmaku.textColor = colorAndSize[0];
        danmaku.textShadowColor = Color.BLACK;
        mDanmakus.add(danmaku);
        // Starts the tick loop only from IDEL; a loop that is already running picks the item up on
        // its own.
        if (mState == IDEL) {
            sendMessage(START);
        }
    }

    private void foundStaticLayout(Danmaku danmaku) {
        TextPaint paint = foundPaint(danmaku);
        // The layout is built once per item at its single-line desired width. The position is
        // reset on every call, because handleMessage calls this again on each tick while the item
        // waits.
        if (danmaku.layout == null) {
            int length = (int) StaticLayout.getDesiredWidth(danmaku.sequence, paint);
            danmaku.layout = new StaticLayout(danmaku.sequence, paint, length, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, false);
            danmaku.width = length;
        }
        danmaku.left = getWidth();
        int mostHeight = getHeight() - danmaku.layout.getHeight();
        // The bound is clamped to 0 so that a layout taller than the view still gets a valid
        // argument.
        danmaku.top = RandomUtils.nextInt(mostHeight < 0 ? 0 : mostHeight);
        danmaku.disWidth = getWidth();
        danmaku.disHeight = getHeight();
    }

    private TextPaint foundPaint(Danmaku danmaku) {
        TextPaint paint = new TextPaint();
        paint.setColor(danmaku.textColor);
        paint.setShadowLayer(0.7f, 0.7f, 0.7f, danmaku.textShadowColor);
        paint.setAntiAlias(true); // 去除锯齿
        paint.setStyle(Paint.Style.FILL); // 绘制实心
        paint.setTextSize(danmaku.textSize);
        return paint;
    }

    /**
     * 从队列头部取出弹幕放入显示列表
     */
    public synchronized void handleMessage(Message msg) {
        // Only START ticks do work here; IDEL messages fall through to a plain invalidate.
        if (mState == START) {
            if (!mDanmakus.isEmpty()) {
                Danmaku danmaku = mDanmakus.get(0);
                foundStaticLayout(danmaku);// 重新计算
                float x = danmaku.left;
                float y = danmaku.top;
                float r = danmaku.left + danmaku.width;
                float b = danmaku.top + danmaku.layout.getHeight();
                //解决弹幕重叠问题。
                boolean coincide = true;
                // Overlap is tested only against the newest live item, after rescaling it to the
                // current size. If any corner of the candidate's box lies inside that item's box,
                // the candidate stays queued and is retried on the next tick. For example, with
                // the newest item at left 900 and width 200 in a 1000-wide view, x = 1000 is
                // inside, so a candidate at an overlapping height waits.
                if (!mLive.isEmpty()) {
                    Danmaku another = mLive.get(mLive.size() - 1);
                    another.left = (another.left * getWidth()) / another.disWidth;
                    another.top = (another.top * getHeight()) / another.disHeight;
                    another.disWidth = getWidth();
                    another.disHeight = getHeight();
                    RectF rect = new RectF(another.left, another.top, another.left + another.width, another.top + another.layout.getHeight());
                    if (rect.contains(x, y) || rect.contains(r, y) || rect.contains(x, b) || rect.contains(r, b)) {
                        coincide = true;
                    } else {
                        coincide = false;
                    }
                } else {
                    coincide = false;
                }
                if (coincide == false) {
                    mDanmakus.remove(0);
                    mLive.add(danmaku);
                }
            }

            // Ticking continues while anything is on screen. Once both lists are empty the state
            // switches to IDEL, which stops onDraw from drawing and ends the loop after one more
            // message.
            if (!mLive.isEmpty()) {
                sendMessage(mState);
            } else if (mDanmakus.isEmpty()) {
                sendMessage(IDEL);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the width is the screen width and the height follows
        // the ratio. For example, 1080 px wide gives 1080 * 11.5 / 35 ≈ 354 px.
        int width = DisplayUtils.screenWidth(getContext());
        int height = (int) (width * mYRatio / mXRatio);
        setMeasuredDimension(width, height);
    }

    /**
     * The state is set before posting, so mState already reflects the next tick. Removing pending
     * messages with the same code keeps at most one queued per code.
     */
    private void sendMessage(int state) {
        if (null != mHandler) {
            mState = state;
            mHandler.removeMessages(state);
            mHandler.sendEmptyMessageDelayed(state, mRefreshTime);
        }
    }

    /**
     * Holds the view only weakly so pending messages don't keep it alive; once the view is
     * collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DanmakuView> wr;

        public MyHandler(DanmakuView view) {
            this.wr = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr != null) {
                if (wr.get() != null) {
                    wr.get().handleMessage(msg);
                }
            }
        }
    }

    /**
     * The new ratio is used the next time onMeasure runs.
     */
    public void setRatio(float x, float y) {
        this.mXRatio = x;
        this.mYRatio = y;
        postInvalidate();
    }

    private void registerReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // SCREEN_ON is in the filter but leaves the flag unchanged; only USER_PRESENT
                // clears it.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mIsScreenLock = true;
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mIsScreenLock = false;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
