/*
 * Registers a new phone account from the login screen and checks the register screen's validation.
 * The happy path waits for the phone-availability check to fill in the tip, requests an SMS code,
 * fills in password and code and ticks the agreement. It then expects both screens to close, the
 * new user to be signed in under the phone number, and the server to hold no code for that number
 * any more. The check test walks the local checks in the order the register button applies them.
 * It then covers the server's refusal of a code that was never sent, the password field's check
 * when it loses focus, and the refusal to send a code to a number that already has an account.
 */
package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.RegisterActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Job: register an account from the login screen. */
@RunWith(YiwanTestRunner.class)
public class RegisterTest extends AppTestBase {

    /**
     * A different number from the demo account's 13800138000, so it is free to register.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void registerAnAccount() {
        UserCenterActivity centre = openUserCenter(startMain());
        LoginActivity login = openLogin(centre);
        click(login, R.id.quick_register_text);
        RegisterActivity register = open(login, RegisterActivity.class);

        type(register, R.id.et_reg_phone, PHONE);
        // settle lets the availability lookup for the typed number finish before its tip is read.
        settle();
        assertEquals("该手机号可正常注册", text(register, R.id.tv_register_tip));
        click(register, R.id.tv_get_code);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        String code = server.smsCode(PHONE);
        assertNotNull("no SMS code was sent", code);
        type(register, R.id.et_reg_password, "secret66");
        type(register, R.id.et_reg_code, code);
        // The agreement box must be ticked, or the register button stops with its own toast.
        click(register, R.id.check_register_user_agreement);
        click(register, R.id.tv_register);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(UserManager.getInst().isLogined());
        assertEquals(PHONE, UserManager.getInst().getLoginName());
        assertEquals(PHONE, text(centre, R.id.nameId));
        // After a successful registration the server keeps no code for the number.
        assertNull("the code was not used up", server.smsCode(PHONE));
    }

    @Test
    public void registerChecksPhoneCodePasswordAndAgreement() {
        RegisterActivity register = launch(RegisterActivity.class);
        click(register, R.id.tv_get_code);
        assertEquals("手机号码为空！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_phone, "1390013");
        // The tip changes as soon as a malformed number is typed, with no settle needed.
        assertEquals("请输入正确手机号", text(register, R.id.tv_register_tip));
        click(register, R.id.tv_get_code);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        // Register repeats the phone check with different wording, before it checks code, password
        // and agreement.
        click(register, R.id.tv_register);
        assertEquals("请检查手机号码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_phone, PHONE);
        settle();
        click(register, R.id.tv_register);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_code, "123456");
        click(register, R.id.tv_register);
        assertEquals("请检查密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_reg_password, "12345");
        click(register, R.id.tv_register);
        assertEquals("请输入6-30个字符的密码", ShadowToast.getTextOfLatestToast());
        // Six characters pass the length check, leaving only the unticked agreement.
        type(register, R.id.et_reg_password, "123456");
        click(register, R.id.tv_register);
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        // agreed, but the code was never sent: the server's refusal is shown
        click(register, R.id.check_register_user_agreement);
        click(register, R.id.tv_register);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInst().isLogined());

        // leaving the password field with too short a password
        type(register, R.id.et_reg_password, "123");
        // Focusing the password field and then another one makes the password field lose focus,
        // which runs its length check with a shorter message than the button's.
        register.findViewById(R.id.et_reg_password).requestFocus();
        register.findViewById(R.id.et_reg_code).requestFocus();
        assertEquals("请输入6-30个字符", ShadowToast.getTextOfLatestToast());

        // a number that already has an account gets no code
        type(register, R.id.et_reg_phone, "13800138000");
        settle();
        click(register, R.id.tv_get_code);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("13800138000"));
    }
}
