/*
 * Base PagerAdapter that builds each page view once through newView, caches it by position, and
 * rebinds its data through setImageViewData every time the page is shown. destroyItem only
 * detaches the cached view, so the view can be attached again later without being rebuilt.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * @param <T> 数据类型
 */
public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter {
    protected List<T> list;
    protected Context context;
    private SparseArray<View> viewCache;

    public AbstractViewPagerAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
        viewCache = new SparseArray<View>(list.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewCache.get(position));
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions are folded into the list's range before the cache lookup. With 4 items,
        // position 6 maps to 2.
        position %= list.size();
        View v = viewCache.get(position);
        if (v == null) {
            v = newView(context, position);
            viewCache.put(position, v);
        }
        // Removing the view first keeps addView from failing when the cached view is still
        // attached to the container.
        container.removeView(v);
        container.addView(v);
        setImageViewData(v, getItem(position), position);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public abstract View newView(Context context, int position);

    public abstract void setImageViewData(View item, T t, int position);
}
