/*
 * Shows the vouchers of one promotion with a claim button. setData must be called before the
 * dialog is first shown, since onCreate reads content, vouchers and adsId. setContentView must
 * also have been called, because onCreate only looks up views. The button claims the coupon
 * through ProtocolGetCoupon and, once that succeeds, turns into a link to the user's coupon list.
 */
package com.calvivio.yiwan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.VoucherDialogAdapter;
import com.calvivio.yiwan.bean.PromoteBean;
import com.calvivio.yiwan.bean.VoucherBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetCoupon;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.StrokeTextView;

import java.util.ArrayList;

/**
 * 代金券彈框
 */

public class VoucherDialog extends Dialog implements DialogInterface.OnDismissListener {

    private String content;
    private ArrayList<VoucherBean> vouchers;
    private String adsId;
    private final Context context;

    public VoucherDialog(Context context) {
        super(context, R.style.Dialog_Base);
        this.context = context;
    }

    /**
     * Returns the stored list itself, which is null until setData runs.
     */
    public ArrayList<VoucherBean> getData(){
        return vouchers;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final StrokeTextView contentView = (StrokeTextView) findViewById(R.id.stv_content);
        final StrokeTextView confirmButton = (StrokeTextView) findViewById(R.id.stv_to_see_in_app);
        RecyclerView rvVoucher = (RecyclerView) findViewById(R.id.rv_vouchers);
        View closeView = findViewById(R.id.close);

        contentView.setText(content);
        contentView.setStrokeParams(10, Color.parseColor("#fd361c"));//设置描边宽度以及颜色
        confirmButton.setStrokeParams(4, Color.BLACK);//设置描边宽度以及颜色
        rvVoucher.setLayoutManager(new LinearLayoutManager(context));

        VoucherDialogAdapter adapter = new VoucherDialogAdapter(context, vouchers, "");
        rvVoucher.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //根据按钮文案判断，领取或者查看详情
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text holds the state. After a successful claim it reads 查看详情
                // and the next tap opens the coupon list. Any other text means the coupon hasn't
                // been claimed yet.
                if (confirmButton.getText().toString().equals("查看详情")) {
                    ActivityUtils.startMyCashCoupunActivity(context);
                    dismiss();
                }else {
                    //判断是否登陆
                    if (!UserManager.getInst().isLogined()){
                        dismiss();
                        ActivityUtils.startLoginActivityResult(context, 2000);
                        return;
                    }

                    new ProtocolGetCoupon(context, adsId,false, new ProtocolBaseSignWithCache1.IProtocolListener() {
                        @Override
                        public void onSuccess(int state, String msg, String response) {
                            ToastUtils.showShortToast(context,"领取成功" , Gravity.CENTER);
                            // Changing the text is what sends the next tap to the details branch.
                            // The dialog stays open.
                            confirmButton.setText("查看详情");

                        }

                        @Override
                        public void onFailure(int state, boolean cache, String msg) {
                            ToastUtils.showLongToast(context, msg);
                        }
                    }).postRequest();
                }
            }
        });

        //关闭dialog
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // This dialog is its own dismiss listener, and dismiss is called only if the dialog is
        // still showing when the callback arrives.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setContentView(int viewID) {
        // The passed ID is ignored and dialog_voucher is always inflated. The dismiss listener is
        // attached here.
        super.setContentView(R.layout.dialog_voucher);
        setOnDismissListener(this);
    }

    public void setData(PromoteBean promote) {
        // promote must not be null. Its fields are stored as references, not copied.
        vouchers = promote.vouchers;
        adsId = promote.ads_id;
        content = promote.content;

    }
}
