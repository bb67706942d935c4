/*
 * Shows each CashCoupunBean by handing it to the row view itself. The root of item_my_cash_coupon
 * is a MyCashCouponItemView, which does all of the rendering.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.widget.MyCashCouponItemView;

import java.util.ArrayList;

public class CashCoupunAdapter extends BaseRecyclerViewAdapter<CashCoupunBean> {

    public CashCoupunAdapter(Context context, ArrayList<CashCoupunBean> arrayList) {
        super(context, arrayList);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new CashCouponHolder(LayoutInflater.from(context).inflate(R.layout.item_my_cash_coupon, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, CashCoupunBean cashCoupunBean) {
        CashCouponHolder cashCouponHolder = (CashCouponHolder) holder;
        // The adapter sets no views itself, and each bind only replaces the bean in the custom row
        // view.
        cashCouponHolder.couponView.setCashCoupunBean(cashCoupunBean);
    }

    private class CashCouponHolder extends RecyclerView.ViewHolder {
        MyCashCouponItemView couponView;

        public CashCouponHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_my_cash_coupon to be a MyCashCouponItemView,
            // otherwise holder creation throws ClassCastException.
            couponView = (MyCashCouponItemView) itemView;
        }
    }
}
