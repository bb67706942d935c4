/*
 * Covers the payment password page, reached from the user centre, for the logged-in demo user. A
 * first-time set sends an SMS code to the account's bound phone, which is shown masked. On success
 * it sets UserManager's mPassWordState and the paymentPassword field of the server's account to 1.
 * Inputs are checked locally for an empty code, an empty password and too short a password before
 * the server rejects a code it never issued. When the account already has a payment password, a
 * reminder dialog comes first; when it has no bound phone, a bind dialog must be completed or the
 * page closes.
 */
package com.calvivio.yiwan.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.activities.my.yb.PaymentPasswordActivity;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.CurrencyDialog;
import com.calvivio.yiwan.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set or reset the payment password (User/paymentPasswordBind), from the user centre's "支付密码". */
@RunWith(YiwanTestRunner.class)
public class PaymentPasswordTest extends UserCenterTestBase {

    @Test
    public void setThePaymentPasswordWithAnSmsCode() throws Exception {
        loginDemo();
        PaymentPasswordActivity page = openPaymentPassword();
        // The bound phone is shown with its middle four digits masked: 13800138000 becomes
        // 138****8000.
        assertEquals(" 手机号 : 138****8000", text(page, R.id.payment_password_tv_phone));

        click(page, R.id.payment_password_btn_send);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // The code is read straight from the test server for the demo account's phone.
        type(page, R.id.payment_password_et_code, server.smsCode("13800138000"));
        type(page, R.id.payment_password_et_password, "246810");
        click(page, R.id.payment_password_btn_reset);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The client's state and the server's account field both change from 0 to 1.
        assertEquals(1, UserManager.getInst().mPassWordState);
        assertEquals(1, account("paymentPassword"));
    }

    @Test
    public void inputIsCheckedBeforeAndByTheServer() throws Exception {
        loginDemo();
        PaymentPasswordActivity page = openPaymentPassword();
        // The checks run in this order: code present, password present, password length.
        page.findViewById(R.id.payment_password_btn_reset).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.payment_password_et_code, "123456");
        page.findViewById(R.id.payment_password_btn_reset).performClick();
        assertEquals("支付密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five digits fail the six-digit rule.
        type(page, R.id.payment_password_et_password, "12345");
        page.findViewById(R.id.payment_password_btn_reset).performClick();
        assertEquals("支付密码必须为6位数", ShadowToast.getTextOfLatestToast());

        type(page, R.id.payment_password_et_password, "135790"); // no code was sent: the server refuses
        click(page, R.id.payment_password_btn_reset);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(0, account("paymentPassword"));
    }

    @Test
    public void anAlreadySetPasswordAsksBeforeAReset() throws Exception {
        // Set before login, so the page finds an existing password when it opens.
        setAccount("paymentPassword", 1);
        loginDemo();
        PaymentPasswordActivity page = openPaymentPassword();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CurrencyDialog);
        assertEquals("温馨提醒", text(notice, R.id.error_layout_title_text));
        assertEquals("您已设置支付密码,当前操作为 重置密码 ,是否继续?", text(notice, R.id.error_layout_text));
        // Cancel in the reminder closes the whole page, not just the dialog.
        notice.findViewById(R.id.cancel).performClick(); // 取消 leaves the page
        assertTrue(page.isFinishing());

        // Launched directly this time, the page shows the reminder again as it opens.
        page = launch(PaymentPasswordActivity.class);
        notice = ShadowDialog.getLatestDialog();
        // Continuing dismisses the reminder and labels the button 重置密码 for a reset.
        click(notice, R.id.submit); // 继续
        assertFalse(notice.isShowing());
        assertEquals("重置密码", text(page, R.id.payment_password_btn_reset));
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutABoundPhoneTheBindDialogComesFirst() throws Exception {
        // An empty mobile means no bound phone, which the page shows as 未绑定 and answers with the
        // bind dialog.
        setAccount("mobile", "");
        loginDemo();
        PaymentPasswordActivity page = openPaymentPassword();
        assertEquals(" 手机号 : 未绑定", text(page, R.id.payment_password_tv_phone));
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof AlertDialogBind);
        assertEquals("设置或修改支付密码须先绑定手机", text(bind, R.id.alertdialog_bind_prompt));
        bind.findViewById(R.id.cancel).performClick(); // no phone, no payment password: the page closes
        assertTrue(page.isFinishing());

        page = launch(PaymentPasswordActivity.class);
        bind = ShadowDialog.getLatestDialog();
        // Binding needs the new phone, its SMS code and the account password; 123456 is the demo
        // account's password.
        type(bind, R.id.alertdialog_bind_account, "13900139000");
        click(bind, R.id.alertdialog_bind_get_code);
        type(bind, R.id.alertdialog_bind_code, server.smsCode("13900139000"));
        type(bind, R.id.alertdialog_bind_password, "123456");
        click(bind, R.id.submit);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isShowing());
        // Once bound, the page shows the new number masked in the same way.
        assertEquals(" 手机号 : 139****9000", text(page, R.id.payment_password_tv_phone));
        assertEquals("13900139000", account("mobile"));
    }

    /** User centre (from the main screen's avatar) -> "支付密码". */
    private PaymentPasswordActivity openPaymentPassword() {
        UserCenterActivity center = openUserCenter(startMain());
        center.findViewById(R.id.user_center_payment_password_layout).performClick();
        return open(center, PaymentPasswordActivity.class);
    }
}
