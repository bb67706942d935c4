/*
 * Shows each CouponsBean by handing it to the row view. The root of item_coupons is a
 * LayoutCouponsItem, which does the rendering.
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
import com.calvivio.yiwan.bean.CouponsBean;
import com.calvivio.yiwan.widget.LayoutCouponsItem;

import java.util.ArrayList;

public class CouponsAdapter extends BaseRecyclerViewAdapter<CouponsBean> {

    public CouponsAdapter(Context context, ArrayList<CouponsBean> couponsBeans) {
        super(context, couponsBeans);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new CouponsHolder(LayoutInflater.from(context).inflate(R.layout.item_coupons, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, CouponsBean couponsBean) {
        CouponsHolder couponsHolder = (CouponsHolder) holder;
        // All rendering is delegated to LayoutCouponsItem.setDataBean.
        couponsHolder.couponItem.setDataBean(couponsBean);

    }

    public class CouponsHolder extends RecyclerView.ViewHolder {
        LayoutCouponsItem couponItem;

        public CouponsHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of item_coupons to be a LayoutCouponsItem, otherwise
            // holder creation throws ClassCastException.
            couponItem = (LayoutCouponsItem) itemView;
        }
    }

}
