/*
 * Passes every scroll-position change of a ScrollView to one optional listener, after the base
 * class has handled the change.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private OnCustomScrollListener mOnCustomScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // When no listener is set, scrolling is handled only by ScrollView itself.
        if (mOnCustomScrollListener != null) {
            mOnCustomScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnCustomScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnCustomScrollListener(OnCustomScrollListener onCustomScrollListener) {
        mOnCustomScrollListener = onCustomScrollListener;
    }
}
