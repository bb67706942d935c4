package com.calvivio.yiwan.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播切换动画：当前页原大，左右相邻页缩小到 MIN_SCALE，并朝中间一侧缩放，
 * 所以两侧的页面会露出一部分、看起来比中间的小。
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotY(height / 2f);
        if (position < -1) {
            // Fully off to the left: smallest, scaled towards its right edge.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(width);
        } else if (position <= 1) {
            // position -1..1: 0 is centred. The scale falls linearly from 1 to MIN_SCALE, and the
            // pivot moves to the edge nearest the centre page, e.g. -0.5 gives scale 0.925 with
            // the pivot at 3/4 of the width.
            float scale = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotX(width * (0.5f - 0.5f * position));
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(0);
        }
    }
}
