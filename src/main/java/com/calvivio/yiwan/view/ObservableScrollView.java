/*
 * Scroll view that passes each vertical scroll change to an optional listener, first as the signed
 * delta and then as a direction constant.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听上下滑动方向的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    private onScrollListener mListener;

    public static final int SCROLL_UP = 0x0001;
    public static final int SCROLL_DOWN = 0x0010;
    /**
     * With -1 as the limit, every nonzero change passes the threshold checks below, so each move
     * reports a direction.
     */
    private static final int SCROLLLIMIT = -1;

    public ObservableScrollView(Context context) {
        super(context);
    }


    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (null != mListener) {
            mListener.onScrolled(y - oldy);
        }

        // A shrinking offset reports SCROLL_DOWN and a growing one reports SCROLL_UP. Example:
        // oldy 300 and y 260 give onScrolled(-40) and then SCROLL_DOWN; equal values report only
        // onScrolled(0).
        if (oldy > y) {
            if (oldy - y > SCROLLLIMIT) {
                if (null != mListener) {
                    mListener.scrollOritention(SCROLL_DOWN);
                }
            }
        } else if (oldy < y) {
            if (y - oldy > SCROLLLIMIT) {
                if (null != mListener) {
                    mListener.scrollOritention(SCROLL_UP);
                }
            }
        }
    }

    /**
     * 设置滚动接口
     * 
     * @param listener
     */
    public void setScrollListener(onScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * 滚动的接口
     * 
     */
    public interface onScrollListener {
        void onScrolled(int dy);

        void scrollOritention(int orientation);
    }

}
