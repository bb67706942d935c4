/*
 * RelativeLayout subclass whose onMeasure only calls the parent implementation, so it measures and
 * lays out exactly as a plain RelativeLayout does.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainActivityLayout extends RelativeLayout
{
    public MainActivityLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
