/*
 * Shows tool sets, each row a LayoutToolAppSetsItem given its ToolsSetsBean and then told to hide
 * its more text on every bind.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ToolsSetsBean;
import com.calvivio.yiwan.widget.LayoutToolAppSetsItem;

import java.util.ArrayList;

/**
 * 工具列表适配器
 */
public class AppSetsAdapter extends BaseRecyclerViewAdapter<ToolsSetsBean> {

    public AppSetsAdapter(Context context, ArrayList<ToolsSetsBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new AppSetsHolder(LayoutInflater.from(context).inflate(R.layout.item_app_sets_adapter_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, ToolsSetsBean data) {
        AppSetsHolder appSetsHolder = (AppSetsHolder) holder;
        // The more text is hidden after the data is set on each bind, so every row, recycled or
        // new, ends with it hidden.
        appSetsHolder.layoutToolAppSetsItem.setDataBean(data);
        appSetsHolder.layoutToolAppSetsItem.setMoreTextInvisiable();
    }

    /**
     * The root of the item layout must be a LayoutToolAppSetsItem for this cast to hold.
     */
    public class AppSetsHolder extends RecyclerView.ViewHolder {
        public LayoutToolAppSetsItem layoutToolAppSetsItem;

        public AppSetsHolder(@NonNull View itemView) {
            super(itemView);
            layoutToolAppSetsItem = (LayoutToolAppSetsItem) itemView;
        }
    }
}
