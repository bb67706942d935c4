/*
 * Item decoration that reserves a gap of the given height under every item and fills it with a
 * solid color, spanning the list's width inside its padding.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.utils.DisplayUtils;

/**
 * 自定义分割线样式
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int height;

    /**
     * The overload is picked by argument type: a float height is taken as dp and converted, and an
     * int height as pixels. Example: passing 1f gives 1dp, while passing 1 gives 1px.
     */
    public RecycleViewDivider(Context context, int dividerColor, float height) {
        mDivider = new ColorDrawable(dividerColor);
        this.height = DisplayUtils.dip2px(context, height);
    }

    public RecycleViewDivider(Context context, int dividerColor, int height) {
        mDivider = new ColorDrawable(dividerColor);
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Applied to every item, including the last, so the list also ends with a divider gap.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts below the child's bottom margin and is height pixels tall,
            // matching the space reserved in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
