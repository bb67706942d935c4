/*
 * Shows a view in its own application window over the current page, outside the normal Toast
 * queue, for a chosen number of seconds or until hide(). makeText or setView supplies the view.
 * show adds it through the WindowManager and arms a delayed hide on the main-thread handler, and
 * hide cancels that hide and removes the window. mIsShow tracks whether the view is attached, so
 * repeated show or hide calls neither add nor remove it twice.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 可以一直显示的 Toast：把 View 直接加到窗口上，显示时间由自己控制。
 * duration 以秒计，0（即 Toast.LENGTH_SHORT 的值）表示一直显示，直到调用 hide()。
 * 窗口不接收焦点和触摸，下面的页面照常操作。
 */
public class ExToast {

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    /**
     * Main looper, so the timed hide runs on the UI thread whichever thread called show.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    /**
     * Seconds; 0 or any negative value means there is no timed hide.
     */
    private int mDuration;
    private boolean mIsShow;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ExToast(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // An application window on top of the activity that made this toast.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_KEEP_SCREEN_ON keeps the screen awake for as long as the view is attached.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    /**
     * Toast-style factory: a plain text view, which setView can replace.
     */
    public static ExToast makeText(Context context, CharSequence text, int duration) {
        ExToast toast = new ExToast(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        toast.mView = textView;
        toast.mDuration = duration;
        return toast;
    }

    public void setView(View view) {
        // Read before hide() clears it, so a toast that was showing is put back with the new view.
        boolean wasShowing = mIsShow;
        hide();
        mView = view;
        if (wasShowing) {
            show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mParams.gravity = gravity;
        mParams.x = xOffset;
        mParams.y = yOffset;
    }

    /**
     * Shows the view; calling it again while shown only restarts the countdown.
     */
    public void show() {
        if (mView == null) {
            return;
        }
        if (!mIsShow) {
            mWindowManager.addView(mView, mParams);
            mIsShow = true;
        }
        // Cancels any earlier countdown first; with a duration of 3 the view goes 3000 ms after
        // the latest show.
        mHandler.removeCallbacks(mHideRunnable);
        if (mDuration > 0) {
            mHandler.postDelayed(mHideRunnable, mDuration * 1000L);
        }
    }

    public void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        if (mIsShow && mView != null) {
            mWindowManager.removeView(mView);
        }
        mIsShow = false;
    }

    public boolean getIsShow() {
        return mIsShow;
    }
}
