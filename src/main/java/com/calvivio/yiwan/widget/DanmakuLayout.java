/*
 * Linear layout that holds a spacer view and a DanmakuView, both found after inflation, and pushes
 * the DanmakuView below the status bar. Its two setters pass a background color to the spacer and
 * x and y ratios to the DanmakuView, so they work only after inflation.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.DanmakuView;

public class DanmakuLayout extends LinearLayout {

    private View mView;
    private DanmakuView mDanmakuView;

    public DanmakuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDanmakuViewBackground(int argb) {
        mView.setBackgroundColor(argb);
    }

    public void setDanmakuXYProportion(float xProportion, float yProportion) {
        mDanmakuView.setRatio(xProportion, yProportion);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mView = findViewById(R.id.view_layout_player_space);
        mDanmakuView = (DanmakuView) findViewById(R.id.dv_danmaku);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mDanmakuView.getLayoutParams();
        // The params object is edited in place during inflation, before the first layout pass
        // reads it, so no setLayoutParams call is made.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
    }
}
