package com.calvivio.yiwan.chongzhi;

import android.content.Intent;

import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;

/**
 * 银联支付结果处理。
 * 本构建没有接入银联支付，也就不存在已支付的订单：收到支付结果一律按失败交给充值页的失败流程。
 */
public class UnionPay {

    private final MyRechargeActivity activity;

    public UnionPay(MyRechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * @param data 支付插件返回的结果，为 null 表示不是支付结果，不处理
     */
    public void queryOrder(Intent data) {
        if (data == null || activity == null || activity.isFinishing()) {
            return;
        }
        activity.setInitData(false);
    }
}
