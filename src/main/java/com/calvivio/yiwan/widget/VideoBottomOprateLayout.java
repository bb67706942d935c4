/*
 * A linear layout whose visibility changes go to its children instead of itself, and whose first
 * child is never hidden by them.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 可见性只作用于子View，第一个子View不会被隐藏
 *
 */
public class VideoBottomOprateLayout extends LinearLayout {
    public VideoBottomOprateLayout(Context context) {
        super(context);
    }

    public VideoBottomOprateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBottomOprateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super is never called, so the layout's own visibility never changes; for example GONE hides
     * children 1 and up while child 0 keeps its current state, and VISIBLE shows every child.
     */
    @Override
    public void setVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                if (visibility != View.VISIBLE) {
                    continue;
                }
                getChildAt(i).setVisibility(visibility);
            } else {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
