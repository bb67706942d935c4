/*
 * Shows an exchange-success notice with a title and an order number. The copy button copies the
 * order number, shows a toast, closes the dialog, opens the service centre and records a
 * statistics event. The close view only dismisses the dialog. The title and order number are held
 * in fields and applied in onCreate, so they must be supplied before the dialog is shown.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 兑换成功提示框
 */
public class ExchangeSuccessDialog extends Dialog {

    private TextView titleView;
    private TextView orderNoView;
    private Button copyButton;
    private String title;
    private String orderNo;

    /**
     * Uses a fixed light alert theme. The title and order number are stored for onCreate to
     * display.
     */
    public ExchangeSuccessDialog(@NonNull Context context, String title, String orderNo) {
        super(context, R.style.AlertDialog_AppCompat_Light);
        this.title = title;
        this.orderNo = orderNo;
    }

    /**
     * Takes a theme but no title or order number.
     */
    public ExchangeSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchage_success);
        titleView = findViewById(R.id.tv_exchange_success_title);
        orderNoView = findViewById(R.id.tv_exchange_success_order_no);
        copyButton = findViewById(R.id.btn_exchange_success_copy);

        titleView.setText(title);
        // Example: an order number of A123 is shown as "单号: A123".
        orderNoView.setText("单号: " + orderNo);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of steps is: copy, toast, dismiss, open the service centre, then log
                // the "ExchangeMallPage" event.
                CommonHelper.clipboardCopy(orderNo);
                ToastUtils.showShortToast(getContext(), "复制成功!");
                dismiss();
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.generationAnalyse(getContext(), "ExchangeMallPage", "复制订单号，联系客服");
            }
        });

        findViewById(R.id.tv_exchange_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_exchange_success_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消费点击，不做处理
            }
        });
    }
}
