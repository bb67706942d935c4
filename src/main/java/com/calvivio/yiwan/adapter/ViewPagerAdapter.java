/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page object is the view itself: it is
 * added to the container when instantiated, removed when destroyed, and matched by identity.
 */
package com.calvivio.yiwan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Description: 滑动Adapter
 */

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Empties the very list passed to the constructor, because the adapter keeps that reference,
     * then drops it; it does nothing if already released.
     */
    public void releaseRes() {
        if (views != null) {
            views.clear();
            views = null;
        }
    }
}
