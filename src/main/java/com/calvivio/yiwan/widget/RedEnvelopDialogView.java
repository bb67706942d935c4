/*
 * Places two of its children at fixed fractions of its own height: the third child at 21% and the
 * second at 63%.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RedEnvelopDialogView extends RelativeLayout {

    public RedEnvelopDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a height of 1000px gives top margins of 210px and 630px. They are assigned
        // after super.onMeasure, so only a later measure pass uses them, and at least three
        // children must exist.
        int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        ((RelativeLayout.LayoutParams)getChildAt(2).getLayoutParams()).topMargin = (int)(0.21f * mHeight);
        ((RelativeLayout.LayoutParams)getChildAt(1).getLayoutParams()).topMargin = (int)(0.63f * mHeight);
    }
}
