package com.calvivio.yiwan.chongzhi;

import android.app.Activity;

import com.calvivio.yiwan.bean.RechargeBean;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.List;

/**
 * Y币充值（微信 / 支付宝 "zfb" / 银联 "ylzf"）。
 * 本构建没有接入任何支付渠道，startChongzhi 一律按支付失败处理，从不回调成功：
 * 设置了 PayResultCallBack 时回调 onFailure，否则提示失败。
 */
public class YBChongzhi {

    private static final String FAIL_MESSAGE = "支付暂不可用，充值失败";

    private final Activity activity;
    private PayResultCallBack payResultCallBack;

    /**
     * @param payment     支付方式
     * @param amount      充值金额（元）
     * @param paymentList 可用的支付方式列表
     *                    （没有可用的支付渠道，这三项不参与处理）
     */
    public YBChongzhi(Activity activity, String payment, int amount, List<RechargeBean.PaymentBean> paymentList) {
        this.activity = activity;
    }

    public void setOnPayResultCallBack(PayResultCallBack callBack) {
        this.payResultCallBack = callBack;
    }

    public void startChongzhi() {
        if (payResultCallBack != null) {
            payResultCallBack.onFailure(FAIL_MESSAGE);
        } else if (activity != null && !activity.isFinishing()) {
            ToastUtils.showShortToast(activity, FAIL_MESSAGE);
        }
    }

    public interface PayResultCallBack {
        void onFailure(String failResult);

        void onSuccess();
    }
}
