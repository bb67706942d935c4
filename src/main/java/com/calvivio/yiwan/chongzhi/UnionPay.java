/*
 * Handles the payment result that the UnionPay control hands to the recharge page. A pay_result of
 * "success", in any letter case, shows a loading text and asks for the Y-coin balance again. Any
 * other value sends the page into its failure flow. Intents without pay_result are ignored, and so
 * is everything once the page is finishing.
 */
package com.calvivio.yiwan.chongzhi;

import android.content.Intent;

import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;
import com.calvivio.yiwan.manager.UserManager;

/**
 * 银联支付结果处理：支付控件在 onActivityResult 里以 pay_result 交回结果（success / fail / cancel）。
 * 成功时刷新 Y 币余额（充值页在余额到达后显示成功），否则交给充值页的失败流程。
 */
public class UnionPay {

    private final MyRechargeActivity activity;

    public UnionPay(MyRechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * @param data 支付控件返回的结果，没有 pay_result 表示不是支付结果，不处理
     */
    public void queryOrder(Intent data) {
        if (data == null || !data.hasExtra("pay_result") || activity == null || activity.isFinishing()) {
            return;
        }
        if ("success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
            activity.showDloLoading("请稍候...");
            UserManager.getInst().requestUserGold();
        } else {
            activity.setInitData(false);
        }
    }
}
