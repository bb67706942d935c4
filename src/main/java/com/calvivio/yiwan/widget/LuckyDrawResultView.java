/*
 * RelativeLayout that sets margins of its second, fourth and fifth children in proportion to its
 * measured height, so it expects at least five children.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LuckyDrawResultView extends RelativeLayout
{
    public LuckyDrawResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getChildAt(1).getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) getChildAt(3).getLayoutParams();
        // For a height spec of 500 px, child 1's left margin and child 3's right margin become
        // (int)(500*0.19)=95, and child 4's top margin becomes (int)(500*0.29)=145. These are
        // written after super.onMeasure, so the pass just completed used the previous margins.
        params1.leftMargin = params3.rightMargin = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.19F);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) getChildAt(4).getLayoutParams();
        params2.topMargin = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.29F);
    }
}
