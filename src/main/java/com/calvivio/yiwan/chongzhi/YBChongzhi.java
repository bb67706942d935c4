/*
 * Runs one Y-coin recharge. startChongzhi looks up the chosen channel in paymentList and checks
 * the amount against it; for "wxzf" it also needs WeChat to be installed. It then posts an order,
 * and its success hands the order to pay(). pay() calls Alipay on a worker thread, or fetches a
 * UnionPay transaction number and starts the UnionPay control. Failures go through fail(), and
 * Alipay success goes through succeed(); both prefer payResultCallBack. Server answers that arrive
 * once the activity is finishing are dropped.
 */
package com.calvivio.yiwan.chongzhi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;
import com.calvivio.yiwan.bean.GenerateOrderBean;
import com.calvivio.yiwan.bean.RechargeBean;
import com.calvivio.yiwan.dialog.AlertNoInstallWechat;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGenerateOrder;
import com.calvivio.yiwan.protocol.ProtocolUnionTN;
import com.calvivio.yiwan.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;

import java.util.List;
import java.util.Map;

/**
 * Y币充值（微信 "wxzf" / 支付宝 "zfb" / 银联 "ylzf"）：在支付方式列表里找到渠道并检查其上限，
 * 向服务器下单（user/generateOrder），再把订单交给该渠道的支付 SDK。
 * 支付宝的结果在这里经 PayResultCallBack 报告；银联的结果回到充值页的 onActivityResult，由 UnionPay 处理。
 */
public class YBChongzhi {

    private final Activity activity;
    private final String payment;
    private final int amount;
    private final List<RechargeBean.PaymentBean> paymentList;
    /**
     * Optional. When it is null, succeed() refreshes the balance itself and fail() falls back to
     * the recharge page or a toast.
     */
    private PayResultCallBack payResultCallBack;

    /**
     * @param payment     支付方式
     * @param amount      充值金额（元）
     * @param paymentList 可用的支付方式列表
     */
    public YBChongzhi(Activity activity, String payment, int amount, List<RechargeBean.PaymentBean> paymentList) {
        this.activity = activity;
        this.payment = payment;
        this.amount = amount;
        this.paymentList = paymentList;
    }

    public void setOnPayResultCallBack(PayResultCallBack callBack) {
        this.payResultCallBack = callBack;
    }

    public void startChongzhi() {
        RechargeBean.PaymentBean channel = null;
        if (paymentList != null) {
            // The loop does not stop at a match, so when payment appears twice in the list, the
            // last entry wins.
            for (RechargeBean.PaymentBean bean : paymentList) {
                if (bean.payment != null && bean.payment.equals(payment)) {
                    channel = bean;
                }
            }
        }
        if (channel == null) {
            fail("请选择充值方式");
            return;
        }
        // Checks run in order: channel, then a positive amount, then the channel limit. For
        // example, amount 500 with channel.limit 300 fails with the limit text naming the channel.
        if (amount <= 0) {
            fail("请选择要充值的金额");
            return;
        }
        if (amount > channel.limit) {
            fail(channelName() + "上限为" + channel.limit + ",请选择其它支付方式");
            return;
        }
        // WeChat counts as installed when its package has a launch intent. Without one,
        // AlertNoInstallWechat is shown instead of ordering, with the payment list and amount
        // passed to it.
        if ("wxzf".equals(payment) && activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") == null) {
            new AlertNoInstallWechat(activity, "提醒", "", "", 0, "", paymentList, amount).show();
            return;
        }
        // This one-element array lets the anonymous listener read mData from the request object,
        // which is assigned only after the listener is built.
        final ProtocolGenerateOrder[] order = new ProtocolGenerateOrder[1];
        order[0] = new ProtocolGenerateOrder(activity, payment, amount, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // An order answer that arrives after the page started finishing starts no SDK.
                if (!activity.isFinishing()) {
                    pay(order[0].mData);
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!activity.isFinishing()) {
                    fail(TextUtils.isEmpty(msg) ? "下单失败" : msg);
                }
            }
        });
        order[0].postRequest();
    }

    /** Hands the server's order to the channel's SDK. */
    private void pay(final GenerateOrderBean order) {
        if ("zfb".equals(payment)) {
            // The order info is the server's orderid, pays and productName, joined as key=value
            // pairs with '&'.
            final String orderInfo = "out_trade_no=" + order.orderid + "&total_amount=" + order.pays
                    + "&subject=" + order.productName;
            final Handler main = new Handler(Looper.getMainLooper());
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its
            // result is posted back to the main looper before any callback or toast.
            new Thread(() -> {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                main.post(() -> {
                    // Only resultStatus "9000" counts as success. Any other status fails with the
                    // SDK's memo, or with 充值失败 when the memo is empty.
                    if ("9000".equals(result.get("resultStatus"))) {
                        succeed();
                    } else {
                        fail(TextUtils.isEmpty(result.get("memo")) ? "充值失败" : result.get("memo"));
                    }
                });
            }).start();
        } else if ("ylzf".equals(payment)) {
            // This uses the same one-element array as the order request, so onSuccess can read the
            // transaction number from mData.
            final ProtocolUnionTN[] tn = new ProtocolUnionTN[1];
            tn[0] = new ProtocolUnionTN(activity, order.orderid, order.pays, order.createTime, new ProtocolBaseSignWithCache1.IProtocolListener() {
                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // The answer comes back to the recharge page's onActivityResult (UnionPay.queryOrder).
                    if (TextUtils.isEmpty(tn[0].mData) || UPPayAssistEx.startPay(activity, null, null, tn[0].mData, "00") != 0) {
                        fail("银联支付启动失败");
                    }
                }

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (!activity.isFinishing()) {
                        fail(TextUtils.isEmpty(msg) ? "下单失败" : msg);
                    }
                }
            });
            tn[0].postRequest();
        } else {
            // Only "zfb" and "ylzf" are handed to an SDK here, so any other channel, "wxzf"
            // included, ends with this message.
            fail("暂不支持" + channelName());
        }
    }

    private String channelName() {
        // Any payment other than "wxzf" and "zfb" is named 银联支付.
        return "wxzf".equals(payment) ? "微信支付" : "zfb".equals(payment) ? "支付宝支付" : "银联支付";
    }

    /**
     * Without a callback, refreshing the balance is how the page learns that the charge went
     * through.
     */
    private void succeed() {
        if (payResultCallBack != null) {
            payResultCallBack.onSuccess();
        } else {
            UserManager.getInst().requestUserGold();
        }
    }

    /**
     * The fallbacks run in order: callback first, then the recharge page's failure flow, which
     * does not receive the message, then a toast. Nothing is shown on a finishing activity.
     */
    private void fail(String message) {
        if (payResultCallBack != null) {
            payResultCallBack.onFailure(message);
        } else if (activity instanceof MyRechargeActivity && !activity.isFinishing()) {
            ((MyRechargeActivity) activity).setInitData(false); // a charge started from AlertNoInstallWechat
        } else if (!activity.isFinishing()) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    /**
     * Reports the Alipay outcome and any failure; a UnionPay success never reaches it.
     */
    public interface PayResultCallBack {
        void onFailure(String failResult);

        void onSuccess();
    }
}
