/*
 * Lists coupon entries, and each row is a LayoutShouChongItem widget that draws its own bean.
 * Tapping a row first logs a coupon page event, then opens the game detail through the launcher
 * variant used for this list.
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
import com.calvivio.yiwan.bean.ShouChongBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.LayoutShouChongItem;

import java.util.ArrayList;

public class ShouChongAdapter extends BaseRecyclerViewAdapter<ShouChongBean> {

    public ShouChongAdapter(Context context, ArrayList<ShouChongBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ShouChongHolder(LayoutInflater.from(context).inflate(R.layout.layout_shouchong_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int viewType, final ShouChongBean bean) {
        ShouChongHolder shouChongHolder = (ShouChongHolder) holder;
        // The click handler reads the bean back from the widget, so it acts on what the view holds
        // when tapped.
        shouChongHolder.layoutShouChongItem.setDataBean(bean);
        shouChongHolder.layoutShouChongItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the activity starts, so each tap is recorded.
                StatisticUtil.generationAnalyse( context, "CouponPage",  "领券");  //领券
                ActivityUtils.startNormalGameDetailActivityFromSongShouChong(context, ((LayoutShouChongItem) v).getShouChongBean(), ((LayoutShouChongItem) v).getShouChongBean().gameId);
            }
        });
    }

    public class ShouChongHolder extends RecyclerView.ViewHolder {
        public LayoutShouChongItem layoutShouChongItem;

        public ShouChongHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated root is the item widget itself, so it is cast directly.
            layoutShouChongItem = (LayoutShouChongItem) itemView;
        }
    }


}
