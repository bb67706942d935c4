/*
 * Lists the games of a set, and each row is a LayoutSetsDetailItem widget that renders its bean
 * itself. Tapping a row opens the normal game detail for the bean held by that widget.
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
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.LayoutSetsDetailItem;

import java.util.ArrayList;

public class SetsDetailAdapter extends BaseRecyclerViewAdapter<BaseGameInfoBean> {

    public SetsDetailAdapter(Context context, ArrayList<BaseGameInfoBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new SetsDetailHolder(LayoutInflater.from(context).inflate(R.layout.layout_setsdetail_item_layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, BaseGameInfoBean bean) {
        SetsDetailHolder setsDetailHolder = (SetsDetailHolder) holder;
        // The widget draws the bean. The click below reads the bean back from the widget instead
        // of using this bind's parameter, so it acts on whatever the view holds when tapped.
        setsDetailHolder.layoutSetsDetailItem.setDataBean(bean);
        setsDetailHolder.layoutSetsDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the game bean and, as a separate argument, its gameId to the detail
                // launcher.
                ActivityUtils.startNormalGameDetailActivity(context, ((LayoutSetsDetailItem) v).getBaseGameInfoBean(), ((LayoutSetsDetailItem) v).getBaseGameInfoBean().gameId);
            }
        });
    }

    public class SetsDetailHolder extends RecyclerView.ViewHolder {
        public LayoutSetsDetailItem layoutSetsDetailItem;

        public SetsDetailHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root is the item widget, so it is cast directly.
            layoutSetsDetailItem = (LayoutSetsDetailItem) itemView;
        }
    }


}
