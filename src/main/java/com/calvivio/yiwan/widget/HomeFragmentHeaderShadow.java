/*
 * A RelativeLayout subclass whose only override, onLayout, just calls the superclass, so it lays
 * out exactly as a plain RelativeLayout does.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HomeFragmentHeaderShadow extends RelativeLayout {

    public HomeFragmentHeaderShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
