/*
 * Lists rebate records, each row an ApplyRebateHeader view that receives its record and data
 * position. Only the first data row shows the title "可申请的返利", which acts as a section heading
 * above the list.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.widget.ApplyRebateHeader;

import java.util.ArrayList;

/**
 * 申请返利页面适配器
 */
public class ApplyRebateAdapter extends BaseRecyclerViewAdapter<ApplyRebateRecordBean> {


    public ApplyRebateAdapter(Context context, ArrayList<ApplyRebateRecordBean> listData) {
        super(context, listData);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ApplyRebateHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_rebate_adapter_view, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int dataPosition, ApplyRebateRecordBean data) {
        ApplyRebateHolder applyRebateHolder = (ApplyRebateHolder)holder;
        if ( null != applyRebateHolder ) {
            // Visibility is set in both branches, because a recycled holder that showed the first
            // row must lose its title elsewhere.
            if ( dataPosition == 0 ) {
                applyRebateHolder.titleText.setText("可申请的返利");
                applyRebateHolder.titleText.setVisibility(View.VISIBLE);
            } else {
                applyRebateHolder.titleText.setVisibility(View.GONE);
            }
            // Passes dataPosition, so the header gets the index within the data list, not the
            // adapter position.
            applyRebateHolder.header.setHeadData(data, dataPosition);
        }
    }

    class ApplyRebateHolder extends RecyclerView.ViewHolder {
        ApplyRebateHeader header;
        TextView titleText;

        public ApplyRebateHolder(View itemView) {
            super(itemView);
            header = (ApplyRebateHeader) itemView;
            // The title text is looked up inside the header view, so the item layout must contain
            // that id.
            titleText = (TextView) itemView.findViewById(R.id.apply_rebate_adapter_title_text);
        }
    }
}
