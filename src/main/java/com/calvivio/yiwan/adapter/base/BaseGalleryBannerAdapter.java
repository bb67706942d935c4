/*
 * Base adapter for a Gallery banner. getView inflates getItemLayoutResId only when no view is
 * recycled, lets returnItemLayoutView adjust the new view and stores the holder from getViewHolder
 * as its tag. It then calls setItemData with the wrapped position. Positions wrap by taking them
 * modulo the list size.
 */
package com.calvivio.yiwan.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Gallery 轮播适配器基类：子类给出条目布局、ViewHolder 和数据绑定；
 * 位置按数据条数取余，子类把 getCount 放大即可无限循环。
 */
public abstract class BaseGalleryBannerAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseGalleryBannerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * @return 条目布局
     */
    public abstract int getItemLayoutResId();

    /**
     * 新建条目布局后调用，子类可调整尺寸后返回
     */
    public View returnItemLayoutView(View itemLayoutView) {
        return itemLayoutView;
    }

    public abstract Object getViewHolder(View itemLayoutView);

    public abstract void setItemData(int position, T item, Object holder);

    @Override
    public int getCount() {
        // Returns the real size, so rows loop only when a subclass overrides this. getItem and
        // getView need a non-empty list, since both take the position modulo its size.
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        // Returns the raw position, so looped copies of one item get different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = returnItemLayoutView(LayoutInflater.from(context).inflate(getItemLayoutResId(), parent, false));
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Example: with 3 items and position 7, index is 1, so the second item is bound.
        int index = position % list.size();
        setItemData(index, list.get(index), holder);
        return convertView;
    }
}
