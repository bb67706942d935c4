/*
 * Shows a BaseDialog without bottom buttons that offers only the payment buttons whose codes
 * appear in the supplied payment list. Tapping one dismisses the dialog and starts YBChongzhi with
 * the matching code ("zfb" or "ylzf"), the amount and the same list.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.RechargeBean;
import com.calvivio.yiwan.chongzhi.YBChongzhi;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.List;

public class AlertNoInstallWechat extends BaseDialog implements View.OnClickListener {

    public RelativeLayout mBtnAliPay;
    public RelativeLayout mBtnUnionPay;
    /**
     * Kept for the Activity cast in onClick, so callers must pass an Activity.
     */
    private Context context;
    private List<RechargeBean.PaymentBean> paymentList;
    private int amount;


    public AlertNoInstallWechat(Context context, String title, String content, String leftText, float leftTextSize, String rightText,
                                List<RechargeBean.PaymentBean> paymentList, int amount) {
        super(context, "");
        this.context = context;
        this.paymentList = paymentList;
        this.amount = amount;
    }


    @Override
    protected int centerViewId() {
        return R.layout.layout_no_install_wechat;
    }

    @Override
    protected void initCenterView(View centerView) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) ((double) DisplayUtils.screenWidth(getContext()) * 0.75);
        getWindow().setAttributes(params);
        setTitleText("提醒");
        setBottomVisibility(View.GONE);

        mBtnAliPay = (RelativeLayout) centerView.findViewById(R.id.no_install_wechat_btn_aliPay);
        mBtnUnionPay = (RelativeLayout) centerView.findViewById(R.id.no_install_wechat_btn_unionPay);
        // Both buttons start INVISIBLE, which keeps their layout space. A listener is attached
        // only when the list contains the matching code.
        mBtnAliPay.setVisibility(View.INVISIBLE);
        mBtnUnionPay.setVisibility(View.INVISIBLE);
        // A null or empty list leaves both buttons hidden. A duplicate entry just repeats the same
        // visibility and listener settings.
        if (paymentList != null && paymentList.size() > 0) {
            for (RechargeBean.PaymentBean bean : paymentList) {
                if ("zfb".equals(bean.payment)) {
                    mBtnAliPay.setVisibility(View.VISIBLE);
                    mBtnAliPay.setOnClickListener(this);
                }
                if ("ylzf".equals(bean.payment)) {
                    mBtnUnionPay.setOnClickListener(this);
                    mBtnUnionPay.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the payment flow starts, for either button.
        dismiss();
        switch (v.getId()) {
            case R.id.no_install_wechat_btn_aliPay:
                // The cast throws ClassCastException if the constructor was given a non-Activity
                // context.
                new YBChongzhi((Activity) context, "zfb", amount, paymentList).startChongzhi();
                dismiss();
                break;
            case R.id.no_install_wechat_btn_unionPay:
                new YBChongzhi((Activity) context, "ylzf", amount, paymentList).startChongzhi();
                dismiss();
                break;
        }
    }

    @Override
    protected void release() {
        mBtnAliPay = null;
        mBtnUnionPay = null;
    }
}
