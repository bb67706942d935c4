package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports each vertical scroll step (dy in px, positive when the content moves up)
 * to a callback, so a page can hide or show floating buttons while the user scrolls.
 */
public class ScrollCallbackWebView extends WebView {

    private OnWebScrollCallback mOnWebScrollCallback;

    public interface OnWebScrollCallback {
        void onScroll(int dy);
    }

    public ScrollCallbackWebView(Context context) {
        super(context);
    }

    public ScrollCallbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWebScrollCallback(OnWebScrollCallback callback) {
        mOnWebScrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnWebScrollCallback != null && t != oldt) {
            mOnWebScrollCallback.onScroll(t - oldt);
        }
    }
}
