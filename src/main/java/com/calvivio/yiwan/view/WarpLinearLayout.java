/*
 * Lays children out left to right in rows and starts a new row when the next child would pass the
 * right padding edge. onMeasure and onLayout apply the same wrapping rule to the same children in
 * the same order. Both skip GONE children, count each child's margins in its slot size, put
 * mHorizontalSpace between neighbours in a row and put mVerticalSpace between rows. Children get
 * margin layout params by default, and plain params are treated as having no margins.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的横向布局：子 View 从左到右排列，放不下时换到下一行。
 * 子 View 之间的横向、纵向间距由 setHorizontal_Space / setVertical_Space 设置（px，默认 0），
 * 子 View 自己的 margin 也会计入。
 */
public class WarpLinearLayout extends ViewGroup {

    private int mHorizontalSpace;
    private int mVerticalSpace;

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both setters take pixels and request a new layout. A gap goes only between neighbours, never
     * before the first child of a row or after the last row.
     */
    public void setHorizontal_Space(int horizontalSpace) {
        mHorizontalSpace = horizontalSpace;
        requestLayout();
    }

    public void setVertical_Space(int verticalSpace) {
        mVerticalSpace = verticalSpace;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Room for the children; with no width limit everything goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widestLine = 0;
        int totalHeight = 0;
        // A lineEmpty flag, rather than lineWidth being 0, marks a fresh row, so a zero-width
        // child still occupies the row and no gap is added before the first child.
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the parent's full spec with nothing counted as used,
            // so a MATCH_PARENT child takes the whole inner width and the next child wraps.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            // Example with mHorizontalSpace 10 and 300 px of room: children 100 and 150 wide give
            // row widths of 100 and then 260. A third child of 50 would need 320, so it starts a
            // new row. A first child wider than the room still stays on its row.
            int needed = lineEmpty ? childWidth : lineWidth + mHorizontalSpace + childWidth;
            if (!lineEmpty && needed > maxLineWidth) {
                // 换行
                widestLine = Math.max(widestLine, lineWidth);
                // Adds the finished row's height plus one vertical gap. The last row is added
                // below, with no gap after it.
                totalHeight += lineHeight + mVerticalSpace;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        // With no visible children, widestLine and totalHeight stay 0 and the size is just the
        // padding.
        if (!lineEmpty) {
            widestLine = Math.max(widestLine, lineWidth);
            totalHeight += lineHeight;
        }

        // EXACTLY uses the given width. Otherwise the width is the widest row plus padding, capped
        // at the offered size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widestLine + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // The suggested minimum width applies after that cap. resolveSize fits the height to the
        // height spec: the spec size under EXACTLY, and no more than it under AT_MOST.
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are in this view's own coordinates, so the right limit is the width minus the
        // right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            // Mirrors onMeasure: the gap follows only a child already on this row, and a child
            // that is first on its row is never moved down, even if it is too wide.
            int left = lineEmpty ? x : x + mHorizontalSpace;
            if (!lineEmpty && left + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpace;
                lineHeight = 0;
                left = x;
            }
            // The slot includes the margins, but the child's box starts after its left and top
            // margins and uses its measured size, so the right and bottom margins remain as space
            // after it.
            int childLeft = left;
            int childTop = y;
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                childLeft += ((MarginLayoutParams) lp).leftMargin;
                childTop += ((MarginLayoutParams) lp).topMargin;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // x moves to the end of the slot, including the right margin. lineHeight includes
            // vertical margins, so the next row starts below the tallest slot plus mVerticalSpace.
            x = left + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    /**
     * Plain LayoutParams carry no margins and count as 0. The same applies in verticalMargins.
     */
    private static int horizontalMargins(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
        }
        return 0;
    }

    private static int verticalMargins(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
        }
        return 0;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Children added with plain LayoutParams (no margins) are measured like measureChild.
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    /**
     * Children inflated from XML or added without params get MarginLayoutParams, so layout_margin
     * attributes take effect. The default params are wrap_content in both directions.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
