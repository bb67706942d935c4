/*
 * Wraps a linear layout manager so vertical scrolling can be switched off and on at run time; the
 * flag starts true, so it behaves like the plain manager until setCanScrollVertically(false) is
 * called.
 */
package org.lanbenex.ijkplayerlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollControlLayoutManager extends LinearLayoutManager {
    private boolean isCanScrollVertically = true;

    public ScrollControlLayoutManager(Context context) {
        super(context);
    }

    public ScrollControlLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollControlLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so enabling the flag never makes a horizontal layout scroll vertically.
        return isCanScrollVertically && super.canScrollVertically();
    }

    public void setCanScrollVertically(boolean canScrollVertically) {
        this.isCanScrollVertically = canScrollVertically;
    }
}
