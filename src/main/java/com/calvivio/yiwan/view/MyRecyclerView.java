/*
 * A RecyclerView that, after each scroll, passes the vertical delta and the top offset of adapter
 * item 0 to the listener set through setOnRollListener. Nothing is reported once item 0 has no
 * laid-out view, or while no listener is set.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.fragment.RankingSingleFragment;

public class MyRecyclerView extends RecyclerView {

    private RankingSingleFragment.b mOnRollListener;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // Report the vertical scroll delta and the top offset of the first item while it is laid out
        View firstChild = getLayoutManager().findViewByPosition(0);
        if (firstChild != null && mOnRollListener != null) {
            mOnRollListener.onRoll(dy, firstChild.getTop());
        }

    }


    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setOnRollListener(RankingSingleFragment.b mOnRollListener) {
        this.mOnRollListener = mOnRollListener;
    }

}
