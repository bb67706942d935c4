/*
 * Shows transaction records in a RecyclerView. Each row shows the time, name, an order number when
 * there is one, and an amount colored by record type. Virtual-item records also show a redemption
 * status. Bean fields are copied into five text views on each bind, with only fixed prefixes
 * added.
 */
package com.calvivio.yiwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.base.BaseRecyclerViewAdapter;
import com.calvivio.yiwan.bean.TransactionRecordBean;

import java.util.ArrayList;

/**
 * Description: 交易记录列表适配器
 */
public class TransactionRecordAdapter extends BaseRecyclerViewAdapter<TransactionRecordBean> {

    public TransactionRecordAdapter(Context context, ArrayList<TransactionRecordBean> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TransactionRecordHolder(LayoutInflater.from(context).inflate(R.layout.layout_transaction_record_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, int rawPosition, final TransactionRecordBean item) {
        TransactionRecordHolder recordHolder = (TransactionRecordHolder) holder;
        recordHolder.timeText.setText(item.recordTime);
        recordHolder.nameText.setText(item.recordName);
        // The order line is hidden when recordOrder is null or empty; its text is set in either
        // case, so a hidden row still holds the prefix plus that value.
        recordHolder.orderText.setVisibility(TextUtils.isEmpty(item.recordOrder) ? View.GONE : View.VISIBLE);
        recordHolder.orderText.setText("订单号 : " + item.recordOrder);
        // recordType 0 uses the app's integral color; any other value uses red.
        if (item.recordType == 0) {
            // 付款记录
            recordHolder.amountText.setTextColor(context.getResources().getColor(R.color.changwan_integral_color));
        } else {
            // 充值记录
            recordHolder.amountText.setTextColor(Color.parseColor("#ff4444"));
        }
        recordHolder.amountText.setText(item.recordAmount);
        // Tapping a row only makes the adapter rebind every item; it opens nothing.
        recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
            }
        });
        // 乐豆记录中的虚拟物品的交易成功状态
        recordHolder.statusText.setVisibility(item.isVirtual ? View.VISIBLE : View.GONE);
        // grant_status 1 reads as redeemed; any other value, including 0, reads as in progress.
        // The line is shown only for virtual items.
        recordHolder.statusText.setText(item.grant_status == 1 ? "状态: 已兑换" : "状态: 兑换中");
    }

    /**
     * Holds the five text views looked up by id once, when the holder is created.
     */
    class TransactionRecordHolder extends RecyclerView.ViewHolder {

        TextView timeText, nameText, orderText, amountText, statusText;

        public TransactionRecordHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.transaction_record_item_time_textView);
            nameText = (TextView) itemView.findViewById(R.id.transaction_record_item_name_textView);
            orderText = (TextView) itemView.findViewById(R.id.transaction_record_item_order_textView);
            amountText = (TextView) itemView.findViewById(R.id.transaction_record_item_amount_textView);
            statusText = (TextView) itemView.findViewById(R.id.transaction_record_item_status_textView);
        }
    }
}
