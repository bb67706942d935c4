/*
 * Each time this RelativeLayout lays out, it sets the height of its first two children to the
 * third child's measured height plus 90 dp, so it needs at least three children with
 * RelativeLayout params.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.utils.DisplayUtils;

public class BannnerAndIndicatorView extends RelativeLayout {

    public BannnerAndIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child0 = getChildAt(0);
        View child1 = getChildAt(1);
        View child2 = getChildAt(2);

        ViewGroup.LayoutParams layoutParams0 = child0.getLayoutParams();
        LayoutParams layoutParams = (LayoutParams) layoutParams0;
        // Example: a third child measured at 120 px on a 3x density screen gives 120 + 270 = 390
        // px; setLayoutParams makes the new height take effect on a later layout pass.
        layoutParams.height = child2.getMeasuredHeight() + DisplayUtils.dip2px(getContext(), 90);
        child0.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = child1.getLayoutParams();
        LayoutParams layoutParams01 = (LayoutParams) layoutParams1;
        layoutParams01.height = child2.getMeasuredHeight() + DisplayUtils.dip2px(getContext(), 90);
        child1.setLayoutParams(layoutParams01);
    }
}
