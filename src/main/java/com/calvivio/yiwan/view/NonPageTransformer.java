/*
 * Page transformer, shared through INSTANCE, that ignores the swipe position and sets every page's
 * horizontal scale to 0.999, which leaves pages essentially at full size.
 */
package com.calvivio.yiwan.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * vp切换动画
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);

    }
}
