/*
 * Base banner PagerAdapter that cycles a fixed pool of ratio-sized image views over the bean list.
 * With more than one bean, getCount reports Integer.MAX_VALUE so the pager can keep scrolling, and
 * instantiateItem maps each position back to a pooled view and a bean by modulo.
 * notifyDataSetChanged rebuilds the pool before refreshing, and releaseRes drops the beans, the
 * views and the context.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calvivio.yiwan.view.RatioColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {

    private List<T> beans;
    private ArrayList<ImageView> imageViews;
    protected Context context;
    private int ratioX;
    private int ratioY;

    public BaseBannerAdapter(Context context, List<T> beanList,int ratioX,int ratioY) {
        imageViews = new ArrayList<ImageView>();
        this.beans = beanList;
        this.context = context;
        this.ratioX  = ratioX;
        this.ratioY  = ratioY;
        createImageView();
    }

    public void createImageView() {
        imageViews.clear();
        int beansLen = this.beans.size();
        // Two beans get three views, so the current page and both of its neighbours each hold a
        // separate view.
        if(beansLen == 2){
            beansLen = 3;
        }
        for (int i = 0; i < beansLen; i++) {
            ImageView imageView = new RatioColorFilterImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(ratioX > 0 && ratioY >0){
                ((RatioColorFilterImageView) imageView).setRatioXAndY(ratioX, ratioY);
            }
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        if (beans.size() > 1)
            return Integer.MAX_VALUE;
        else if (beans.isEmpty())
            return 0;
        return 1;
    }

    public abstract void setImageViewData(ImageView view, T bean);

    @Override
    public int getItemPosition(Object object) {
        // A size is never negative, so this returns POSITION_NONE for any list and the pager
        // rebuilds every page on refresh.
        if (beans.size() >= 0)
            return POSITION_NONE;
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (beans.size() <= 0) {
            return null;
        }

        int beansLen = this.beans.size();
        int index;
        // 两张图时使用三个ImageView循环
        if(beansLen == 2){
			// With two beans, position 5 takes view 5 % 3 = 2 but bean 5 % 2 = 1, so the view
			// index and the bean index are worked out separately.
			index = position % 3;
		}else {
            index = position % beansLen;
		}

        ImageView imageView = imageViews.get(index);
        // Pooled views are reused across positions, so each one is detached before it is added
        // again.
        container.removeView(imageView);
        container.addView(imageView);
        int idx = position % beans.size();
        T t = beans.get(idx);
        setImageViewData(imageView, t);

        return imageView;
    }

    @Override
    public void notifyDataSetChanged() {
        createImageView();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Views stay attached here. instantiateItem detaches a pooled view when it reuses it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void releaseRes(){
        if(beans != null){
            beans.clear();
            beans = null;
        }
        if(imageViews != null){
            imageViews.clear();
            imageViews = null;
        }
        context = null;
    }
}
