/*
 * Lists recharge amounts as selectable rows and tracks one selected position. Each row shows the
 * amount in Y币, computed as iValue times the conversion proportion, and in yuan; only position 0
 * also shows a tag image. A tap or a call to setPosition stores the new position and rebinds every
 * row, so only that row is highlighted; a tap also reports the item's iValue to the proportion
 * listener. The proportion starts at 0, and setProportion does not refresh, so rows bound before
 * it show 0 Y币 until they are bound again.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.RechargeBean;

import java.util.ArrayList;

public class QuotaAdapter extends BaseRecyclerViewAdapter<RechargeBean.QuotaBean> {

    //价格和人民币的换算比例
    private int proportion = 0;

    private OnGetProportionListener proportionListener;

    /**
     * -1 means no row is selected; the two-argument constructor keeps it, and the three-argument
     * one takes the given position.
     */
    private int selectedPosition = -1;



    public QuotaAdapter(Context context, ArrayList<RechargeBean.QuotaBean> data) {
        super(context, data);

    }

    public QuotaAdapter(Context context, int position, ArrayList<RechargeBean.QuotaBean> data) {
        super(context, data);
        selectedPosition = position;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new QuoaHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_quota, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position, int viewType, final RechargeBean.QuotaBean item) {
        QuoaHolder quoaHolder = (QuoaHolder) holder;

        if (position == 0) {
            quoaHolder.tagImage.setVisibility(View.VISIBLE);
        } else {
            quoaHolder.tagImage.setVisibility(View.GONE);
        }

        // For example, iValue 10 with proportion 10 shows "100Y币" and "(10元)"; if the proportion
        // is still 0 the first text is "0Y币".
        quoaHolder.priceText.setText(item.iValue * proportion + "Y币");
        quoaHolder.valueText.setText("(" + item.iValue + "元)");

        // The selected row gets blue text and a selected background. Other rows are reset to the
        // default colors explicitly, because holders are reused.
        if (selectedPosition == position) {
            quoaHolder.priceText.setTextColor(Color.parseColor("#0abeff"));
            quoaHolder.valueText.setTextColor(Color.parseColor("#0abeff"));
            quoaHolder.selectedView.setSelected(true);
        }else{
            quoaHolder.priceText.setTextColor(Color.parseColor("#555555"));
            quoaHolder.valueText.setTextColor(Color.parseColor("#ff1f1f"));
            quoaHolder.selectedView.setSelected(false);
        }

        quoaHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured at bind time, then notifyDataSetChanged rebinds all
                // rows so the previous highlight is cleared.
                selectedPosition = position;
                if (proportionListener != null) {
                    // The listener receives the yuan value iValue, not the converted Y币 amount.
                    proportionListener.onGetProportion(item.iValue);
                }
                QuotaAdapter.this.notifyDataSetChanged();
            }
        });
    }


    private class QuoaHolder extends RecyclerView.ViewHolder {

        View selectedView;
        TextView priceText, valueText;
        ImageView tagImage;

        public QuoaHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(R.id.v_selected_bg);
            priceText = (TextView) itemView.findViewById(R.id.tv_ybi_value);
            valueText = (TextView) itemView.findViewById(R.id.tv_rmb_value);
            tagImage = (ImageView) itemView.findViewById(R.id.iv_is_hot);
        }
    }


    /**
     * Callback fired on a row tap with that item's iValue.
     */
    public interface OnGetProportionListener {

        void onGetProportion(int value);
    }

    public void setOnGetProportionListener(OnGetProportionListener listener) {
        proportionListener = listener;
    }


    /**
     * Selects a row from outside and rebinds all rows; passing -1 leaves no row highlighted,
     * because no position matches it.
     */
    public void setPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }
}
