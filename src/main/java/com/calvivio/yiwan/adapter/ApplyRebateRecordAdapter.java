/*
 * Lists rebate application records, each showing the game icon, the game name, the amount
 * recharged and a status text chosen from rebateState. Only a failed record shows a reapply
 * button. That button passes the bean to ActivityUtils.startToApplyRebateRecordAndManualActivity
 * to reopen the application.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.ArrayList;

/**
 * 申请返利记录
 */
public class ApplyRebateRecordAdapter extends BaseRecyclerViewAdapter<ApplyRebateRecordBean> {

    public ApplyRebateRecordAdapter(Context context, ArrayList<ApplyRebateRecordBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ApplyRebateRecordHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_rebate_records, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int realItemType, int position, final ApplyRebateRecordBean bean) {
        ApplyRebateRecordHolder viewHolder = (ApplyRebateRecordHolder) holder;
        GlideImageLoadUtils.displayImage(context, bean.gameIconUrl, viewHolder.iconView, GlideImageLoadUtils.getGameIconOptions());
        viewHolder.nameText.setText(bean.gameName);
        // For example, a rechargeMoney of 30 is shown as "已充值30元".
        viewHolder.moneyText.setText("已充值" + bean.rechargeMoney + "元");
        // The reapply button is hidden at the start of every bind and only the failure branch
        // shows it again, so a recycled row from a failed record does not keep the button.
        viewHolder.reapplyText.setVisibility(View.GONE);
        // State 1 shows "已发放" in orange_btn. Every other state uses red_numb: 0 shows "提交申请", 3
        // shows "已受理", and any other value, such as 2 or a negative number, shows "审核失败" together
        // with the reapply button.
        if (bean.rebateState == 1) {
            viewHolder.statusText.setText("已发放");
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.orange_btn));
        } else {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.red_numb));
            if (bean.rebateState == 0) {
                viewHolder.statusText.setText("提交申请");
            } else if (bean.rebateState == 3) {
                viewHolder.statusText.setText("已受理");
            } else {
                viewHolder.reapplyText.setVisibility(View.VISIBLE);
                viewHolder.reapplyText.setText("重新申请");
                viewHolder.statusText.setText("审核失败");
                // The listener captures this bind's bean, so the reapply screen receives the
                // failed record shown in this row.
                viewHolder.reapplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startToApplyRebateRecordAndManualActivity(context, bean);
                    }
                });
            }
        }
    }

    /**
     * Caches the icon, name, amount, status and reapply views for one record row.
     */
    class ApplyRebateRecordHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView moneyText;
        TextView statusText;
        TextView reapplyText;


        public ApplyRebateRecordHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_record_game_icon);
            nameText = itemView.findViewById(R.id.tv_record_game_name);
            moneyText = itemView.findViewById(R.id.tv_recharge_money);
            statusText = itemView.findViewById(R.id.tv_status);
            reapplyText = itemView.findViewById(R.id.btn_reapply);
        }
    }

}
