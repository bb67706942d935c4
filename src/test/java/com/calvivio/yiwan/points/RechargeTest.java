/*
 * Drives Y-coin recharge from the user centre through the amount grid, the payment-method grid and
 * the pay button. Each test then checks the dialog shown and the orders recorded on the server.
 * openRecharge logs in and confirms the seeded balance and options. pick settles before and after
 * clicking a grid row, so the row is bound and its effect has run. The UnionPay test passes the
 * SDK activity's result back to the page by hand, and flips a static paid flag that is reset in
 * finally.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;
import com.calvivio.yiwan.dialog.AlertNoInstallWechat;
import com.calvivio.yiwan.dialog.RechargeSuccessDialog;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Recharge Y-coins from the user centre's "Y币充值": amount, method, limit, order, payment SDK. */
@RunWith(YiwanTestRunner.class)
public class RechargeTest extends PointsTestBase {

    private MyRechargeActivity openRecharge() {
        loginDemo();
        MyRechargeActivity page = fromCentre(R.id.user_center_recharge_layout, MyRechargeActivity.class);
        // The 1元=10Y币 rate is what the amounts below are worked from.
        assertShows(page, "余额 : 100币", "单笔最低充值10Y币", "1元=10Y币", "100Y币", "微信支付", "支付宝", "银联支付");
        return page;
    }

    private void pick(RecyclerView grid, int position) {
        settle(); // the grid lays out its rows again after an amount change
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, which
        // the settle above prevents.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() throws Exception {
        return (Map<String, JsonObject>) account("orders");
    }

    @Test
    public void anUnpaidAlipayOrderShowsTheFailure() throws Exception {
        MyRechargeActivity page = openRecharge();
        pick(page.findViewById(R.id.grid_money), 1); // 300Y币 (30元)
        pick(page.findViewById(R.id.grid_paymensts), 1); // 支付宝
        // 300 Y-coins at 10 per yuan comes to 30 yuan.
        assertEquals("30元", text(page, R.id.pay_money));
        click(page, R.id.pay_recharge);
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeSuccessDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof RechargeSuccessDialog);
        assertEquals("充值失败!", text(result, R.id.tv_failure));
        // Only one order exists at this point, so the first value is the one just made.
        JsonObject order = orders().values().iterator().next();
        assertEquals("zfb", order.get("pay_way").getAsString());
        assertEquals(30, order.get("amount").getAsInt());
        // The balance stays at the seeded 100 because the order was never paid.
        assertEquals("100", account("gold"));
    }

    @Test
    public void unionPayGetsATransactionNumberAndOnlyAPaidAnswerCounts() throws Exception {
        MyRechargeActivity page = openRecharge();
        // Position 0 is the 100 Y-coin option, as the success text at the end of the test
        // confirms.
        pick(page.findViewById(R.id.grid_money), 0);
        pick(page.findViewById(R.id.grid_paymensts), 2); // 银联支付
        click(page, R.id.pay_recharge);
        Intent toPay = next(page, UPPayAssistEx.PayActivity.class);
        // The page must hand the SDK a transaction number. Only its prefix is checked, not its
        // full value.
        assertTrue(toPay.getStringExtra("tn").startsWith("TNYB"));
        // The SDK activity is launched with the page's own intent. Its result code and data are
        // then fed back to the page through receiveResult, because Robolectric does not pass
        // results between the two activities on its own.
        UPPayAssistEx.PayActivity sdk = launch(UPPayAssistEx.PayActivity.class, toPay);
        shadowOf(page).receiveResult(toPay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        settle();
        assertEquals("充值失败!", text(ShadowDialog.getLatestDialog(), R.id.tv_failure));

        // The flag is static, so it is set by reflection with a null instance. finally clears it
        // so later tests get unpaid answers again.
        Field paid = UPPayAssistEx.class.getDeclaredField("paid"); // a test may set the stand-in to paid
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            click(page, R.id.pay_recharge);
            toPay = next(page, UPPayAssistEx.PayActivity.class);
            sdk = launch(UPPayAssistEx.PayActivity.class, toPay);
            shadowOf(page).receiveResult(toPay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
            settle();
            assertEquals("充值100Y币成功!", text(ShadowDialog.getLatestDialog(), R.id.tv_one));
        } finally {
            paid.set(null, false);
        }
    }

    @Test
    public void amountMethodAndLimitAreChecked() throws Exception {
        MyRechargeActivity page = openRecharge();
        // Focus is on the empty input and no grid amount is picked, so no amount is chosen.
        page.findViewById(R.id.input_money).requestFocus();
        page.findViewById(R.id.pay_recharge).performClick();
        assertToast("请选择要充值的金额");
        type(page, R.id.input_money, "5"); // 5 Y-coins: 0 yuan
        page.findViewById(R.id.pay_recharge).performClick();
        assertToast("请选择要充值的金额");
        type(page, R.id.input_money, "40000"); // 4000 yuan: over WeChat's 3000
        RecyclerView ways = page.findViewById(R.id.grid_paymensts);
        pick(ways, 0);
        // The WeChat cap is checked when the method is picked and the pick is refused, so the next
        // submit still has no method.
        assertToast("微信支付上限为3000,请选择其它支付方式");
        page.findViewById(R.id.pay_recharge).performClick();
        assertToast("请选择充值方式");
        // 100 Y-coins is 10 yuan, within the WeChat cap, so WeChat can be picked this time.
        type(page, R.id.input_money, "100");
        pick(ways, 0); // 微信支付, but WeChat is not installed: the other methods are offered
        click(page, R.id.pay_recharge);
        Dialog other = ShadowDialog.getLatestDialog();
        assertTrue(other instanceof AlertNoInstallWechat);
        // No order exists until a method that can pay is confirmed in the dialog.
        assertTrue(orders().isEmpty());
        click(other, R.id.no_install_wechat_btn_aliPay); // 支付宝 instead: an order, left unpaid
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeSuccessDialog);
        assertEquals("充值失败!", text(ShadowDialog.getLatestDialog(), R.id.tv_failure));
        assertEquals("zfb", orders().values().iterator().next().get("pay_way").getAsString());
    }
}
