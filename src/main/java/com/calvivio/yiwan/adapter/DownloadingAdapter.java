/*
 * Lists in-progress downloads, one row per DownloadGameInfoBean. Each row's root is a
 * DownloadingItemLayout that receives the whole bean and renders itself. The adapter's own logic
 * only decides the divider line: hidden on the last row and shown on all others.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.widget.DownloadingItemLayout;

import java.util.ArrayList;

public class DownloadingAdapter extends BaseRecyclerViewAdapter<DownloadGameInfoBean> {

    public DownloadingAdapter(Context context, ArrayList<DownloadGameInfoBean> beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new DownloadingHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_downloading_layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int viewType, final int position, final DownloadGameInfoBean bean) {
        DownloadingHolder downloadingHolder = (DownloadingHolder) holder;
        downloadingHolder.itemLayout.setDownloadInfoBean(bean);
        // Both branches set the line because recycled rows keep their earlier state. With 5 items,
        // only position 4 hides its line.
        if (position == items.size() - 1) {
            downloadingHolder.itemLayout.hideLine();
        } else {
            downloadingHolder.itemLayout.showLine();
        }

    }

    private class DownloadingHolder extends RecyclerView.ViewHolder {
        private DownloadingItemLayout itemLayout;

        public DownloadingHolder(View itemView) {
            super(itemView);
            // The inflated root view must itself be a DownloadingItemLayout, or this cast throws.
            itemLayout = (DownloadingItemLayout)itemView;
        }
    }

}
