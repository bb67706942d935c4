/*
 * Drives the phone and e-mail dialogs of personal info for the seeded account, which starts with a
 * phone and no e-mail. The first test runs four flows in one sequence: bind the e-mail, unbind the
 * phone, bind a new phone, then change the e-mail. Each flow depends on the bindings the one
 * before it left. Which dialog a row opens depends on those bindings, so tapRow and choose assert
 * the expected dialog class before the steps go on. Codes are read back with server.smsCode by the
 * address they were sent to. Each flow ends by checking both the row text on screen and the stored
 * account field.
 */
package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.AlertDialogChange;
import com.calvivio.yiwan.dialog.AlertDialogUnbind;
import com.calvivio.yiwan.dialog.PhoneAndEmailToBindDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Binding, changing and unbinding the phone and the e-mail address, with SMS and e-mail codes. */
@RunWith(YiwanTestRunner.class)
public class BindTest extends ProfileTestBase {
    /**
     * Tapping a row layout opens its dialog. The _TEXT labels are polled by assertShows, because
     * personal info reloads after each change.
     */
    private static final int PHONE = R.id.personal_info_phone_set_layout;
    private static final int EMAIL = R.id.personal_info_email_set_layout;
    private static final int PHONE_TEXT = R.id.personal_info_phone_set_text_tv;
    private static final int EMAIL_TEXT = R.id.personal_info_email_set_text_tv;

    @Test
    public void bindsChangesAndUnbindsPhoneAndEmail() throws Exception {
        openPersonalInfo();
        // The phone is masked to its first three and last four digits, so 13800138000 shows as
        // 138****8000.
        assertShows(PHONE_TEXT, "138****8000");
        assertEquals("绑定邮箱", text(info, EMAIL_TEXT));

        // e-mail while the phone is bound: one code to the phone, one to the new address (User/bindEmailAndPhone)
        PhoneAndEmailToBindDialog both = tapRow(EMAIL, PhoneAndEmailToBindDialog.class);
        assertEquals("手机号：138****8000", text(both, R.id.phone_num));
        // The phone code is requested before any address is typed. toastAfter may sleep up to 2 s,
        // so the second 发送成功！ toast is not swallowed as a repeat.
        assertEquals("发送成功！", toastAfter(both, R.id.get_phone_code));
        type(both, R.id.et_phone_email, "demo@example.com");
        assertEquals("发送成功！", toastAfter(both, R.id.get_email_code));
        type(both, R.id.phone_code, server.smsCode("13800138000"));
        type(both, R.id.et_email_code, server.smsCode("demo@example.com"));
        assertEquals("绑定成功", toastAfter(both, R.id.submit));
        assertShows(EMAIL_TEXT, "d****o@example.com");
        assertEquals("demo@example.com", account("email"));

        // both bound: unbind the phone (User/accountUnbind)
        AlertDialogUnbind unbind = choose(PHONE, R.id.ll_unbind, AlertDialogUnbind.class);
        assertEquals("发送成功！", toastAfter(unbind, R.id.layout_unbind_getCode));
        type(unbind, R.id.layout_unbind_code, server.smsCode("13800138000"));
        type(unbind, R.id.layout_unbind_password, "123456");
        assertEquals("解绑成功", toastAfter(unbind, R.id.submit));
        assertShows(PHONE_TEXT, "绑定手机");
        // After unbinding, the stored mobile is an empty string, not a missing field.
        assertEquals("", account("mobile"));

        // no phone: bind another number (User/accountBind)
        AlertDialogBind bind = tapRow(PHONE, AlertDialogBind.class);
        type(bind, R.id.alertdialog_bind_account, "13900139000");
        assertEquals("发送成功！", toastAfter(bind, R.id.alertdialog_bind_get_code));
        type(bind, R.id.alertdialog_bind_code, server.smsCode("13900139000"));
        type(bind, R.id.alertdialog_bind_password, "123456");
        assertEquals("绑定成功", toastAfter(bind, R.id.submit));
        assertShows(PHONE_TEXT, "139****9000");
        assertEquals("13900139000", account("mobile"));

        // both bound: change the e-mail, codes to the old and the new address (User/accountChange)
        AlertDialogChange change = choose(EMAIL, R.id.ll_change, AlertDialogChange.class);
        // btn_get_verify_code1 sends to the current address before the new one is typed.
        // btn_get_verify_code sends to the new address afterwards.
        assertEquals("发送成功！", toastAfter(change, R.id.btn_get_verify_code1));
        type(change, R.id.et_new_account, "star@example.com");
        assertEquals("发送成功！", toastAfter(change, R.id.btn_get_verify_code));
        // The old address's code goes in et_verify_code and the new address's code in et_sms_code.
        type(change, R.id.et_verify_code, server.smsCode("demo@example.com"));
        type(change, R.id.et_sms_code, server.smsCode("star@example.com"));
        type(change, R.id.et_password, "123456");
        assertEquals("更换成功", toastAfter(change, R.id.submit));
        assertShows(EMAIL_TEXT, "s****r@example.com");
        assertEquals("star@example.com", account("email"));
    }

    @Test
    public void phoneAndEmailChecks() throws Exception {
        setAccount("mobile", ""); // an account with neither phone nor e-mail gets the plain bind dialog
        openPersonalInfo();
        assertShows(PHONE_TEXT, "绑定手机");

        AlertDialogBind phone = tapRow(PHONE, AlertDialogBind.class);
        // Ten digits is one short of a mobile number, so the code request is refused.
        type(phone, R.id.alertdialog_bind_account, "1380013800");
        assertEquals("请输入正确的手机号", toastAfter(phone, R.id.alertdialog_bind_get_code));
        // The refused number was never sent a code.
        assertNull(server.smsCode("1380013800"));
        // Submit runs the number check first. The steps below show the order of the checks:
        // number, code, password, then the server.
        assertEquals("请输入正确的手机号", toastAfter(phone, R.id.submit));
        type(phone, R.id.alertdialog_bind_account, "13800138000");
        assertEquals("请输入正确的验证码", toastAfter(phone, R.id.submit));
        type(phone, R.id.alertdialog_bind_code, "123456");
        assertEquals("请输入密码", toastAfter(phone, R.id.submit));
        type(phone, R.id.alertdialog_bind_password, "123456");
        assertEquals("验证码错误或已过期", toastAfter(phone, R.id.submit)); // no code was sent to that phone
        // A refusal from the server leaves the dialog open and the stored mobile still empty.
        assertTrue(phone.isShowing());
        assertEquals("", account("mobile"));
        phone.dismiss();

        AlertDialogBind email = tapRow(EMAIL, AlertDialogBind.class);
        // There is no dot after the @, so the e-mail row's bind dialog rejects it as an address.
        type(email, R.id.alertdialog_bind_account, "demo@example");
        assertEquals("请输入正确的邮箱", toastAfter(email, R.id.alertdialog_bind_get_code));
        assertNull(server.smsCode("demo@example"));
        assertEquals("请输入正确的邮箱", toastAfter(email, R.id.submit));
    }
}
