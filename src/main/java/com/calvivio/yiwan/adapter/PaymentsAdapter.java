/*
 * Lists payment options for a recharge amount and lets the user pick one that the amount allows.
 * On every bind, money is compared with each option's limit. That result greys out the option and
 * is written into the bean's isPay flag. selectedPosition marks the chosen row, which is
 * highlighted only while it is still payable. setMoney, setPosition and a tap on a payable row all
 * change this shared state and rebind every row, so the highlight always reflects the latest
 * amount. Each bind also reports the current selection to the OnGetPayListener, if one is set.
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
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

public class PaymentsAdapter extends BaseRecyclerViewAdapter<RechargeBean.PaymentBean> {

    /**
     * Index of the chosen row, or -1 when nothing has been chosen yet; the click handler treats -1
     * together with a zero amount as "no amount entered".
     */
    private int selectedPosition = -1;
    private int money = 0;
    private OnGetPayListener onGetPayListener = null;

    public void setMoney(int money) {
        this.money = money;
        notifyDataSetChanged();
    }

    public PaymentsAdapter(Context context, ArrayList<RechargeBean.PaymentBean> items) {
        super(context, items);
    }

    /**
     * Restores a previous selection and amount; unlike setMoney and setPosition it does not call
     * notifyDataSetChanged.
     */
    public PaymentsAdapter(Context context, int selectedPosition, int money, ArrayList<RechargeBean.PaymentBean> items) {
        super(context, items);
        this.selectedPosition = selectedPosition;
        this.money = money;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PaymentsHolder(LayoutInflater.from(context).inflate(R.layout.item_payments_layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position, int viewType, final RechargeBean.PaymentBean bean) {
        final PaymentsHolder paymentsHolder = (PaymentsHolder) holder;

        // Maps the payment code to a title and icon; any other code sets neither, so a recycled
        // row keeps whatever it showed before.
        switch (bean.payment) {
            case "wxzf":
                paymentsHolder.titleText.setText("微信支付");
                paymentsHolder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wx_icon_layer_list));
                break;
            case "zfb":
                paymentsHolder.titleText.setText("支付宝");
                paymentsHolder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zfb_icon_layer_list));
                break;
            case "ylzf":
                paymentsHolder.titleText.setText("银联支付");
                paymentsHolder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yl_icon_layer_list));
                break;
        }

        // Payable when the amount does not exceed the limit. For example, money 500 with limit 300
        // gives false, so the row is drawn grey and is never highlighted, even if selectedPosition
        // points at it.
        bean.isPay = (money <= bean.limit);
        if (position == selectedPosition && bean.isPay) {
            paymentsHolder.itemView.setSelected(true);
        } else {
            paymentsHolder.itemView.setSelected(false);
        }

        paymentsHolder.titleText.setTextColor(Color.parseColor(bean.isPay ? "#333333" : "#cccccc"));
        paymentsHolder.iconView.setSelected(bean.isPay);

        // Fires on every bind of every row, passing the selection held at that moment rather than
        // this row's position; it may be -1.
        if (onGetPayListener != null) {
            onGetPayListener.onGetPay(selectedPosition);
        }

        paymentsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an unpayable row only shows a long toast quoting that option's limit
                // and leaves the selection unchanged.
                if (!bean.isPay) {
                    switch (items.get(position).payment) {
                        case "wxzf":
                            //微信支付上限为
                            ToastUtils.showLongToast(context, "微信支付上限为" + bean.limit + ",请选择其它支付方式");
                            break;
                        case "zfb":
                            //支付宝支付上限为
                            ToastUtils.showLongToast(context, "支付宝支付上限为" + bean.limit + ",请选择其它支付方式");
                            break;
                        case "ylzf":
                            //银联支付上限为
                            ToastUtils.showLongToast(context, "银联支付上限为" + bean.limit + ",请选择其它支付方式");
                            break;
                    }
                } else {
                    // With no choice yet and no amount, the user is asked to enter an amount
                    // first; once a row has been chosen, a zero amount no longer blocks changing
                    // it.
                    if (selectedPosition == -1 && money == 0) {
                        ToastUtils.showShortToast(context, "请先输入金额");
                        return;
                    }
                    // Rebinding every row moves the highlight, because each bind compares its own
                    // position with selectedPosition.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private class PaymentsHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iconView;
        TextView titleText;

        public PaymentsHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.payment_icon);
            titleText = itemView.findViewById(R.id.payment_title);
        }
    }

    public void setOnGetPayListener(OnGetPayListener onGetPayListener) {
        this.onGetPayListener = onGetPayListener;
    }

    public interface OnGetPayListener {
        void onGetPay(int position);
    }
}
