/*
 * Drives the forgotten-password screen reached from the user centre's login screen. The first test
 * requests an SMS code for a phone, reads it back from the test server, sets a new password and
 * expects the reset screen and the login screen to close, with the user signed in and the new
 * password stored under "user_pwd". The second walks the screen's local checks in the order it
 * applies them, each toast naming the first field that fails, and ends with a server refusal
 * because no code was ever requested.
 */
package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ForgetPswActivity;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Job: reset a forgotten password by SMS, then the login screen signs in with the new one. */
@RunWith(YiwanTestRunner.class)
public class ForgetPasswordTest extends AppTestBase {

    /**
     * A well-formed 11-digit number; the same value is used to look up the code the test server
     * issued.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void resetForgottenPasswordAndLogIn() {
        UserCenterActivity centre = openUserCenter(startMain());
        LoginActivity login = openLogin(centre);
        click(login, R.id.forgot_psw_text);
        ForgetPswActivity forget = open(login, ForgetPswActivity.class);

        type(forget, R.id.phone_edt, PHONE);
        click(forget, R.id.get_code_text);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The code the test server recorded for this number; null means the send step never
        // reached it.
        String code = server.smsCode(PHONE);
        assertNotNull("no SMS code was sent", code);
        type(forget, R.id.code_edt, code);
        type(forget, R.id.forget_password_edt, "newpass99");
        click(forget, R.id.reset_btn);

        assertTrue(ShadowToast.showedToast("密码重置成功"));
        assertTrue(forget.isFinishing());
        // the login screen heard of the new password, signed in with it and closed
        assertTrue(login.isFinishing());
        // The sign-in used the new password, which also replaced the stored one in preferences.
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10001", UserManager.getInst().getUserId());
        assertEquals("newpass99", new PreferenceWrapper().getStringValue("user_pwd", ""));
    }

    @Test
    public void resetChecksPhoneCodeAndPassword() {
        ForgetPswActivity forget = launch(ForgetPswActivity.class);
        // With the phone field empty, asking for a code fails before any request is made.
        click(forget, R.id.get_code_text);
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        // Six digits are too short for a phone number, so the format check fires.
        type(forget, R.id.phone_edt, "138001");
        click(forget, R.id.get_code_text);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        // The reset button repeats the phone checks with its own wording ("为空" and "请检查") and runs
        // them before checking the code and password.
        type(forget, R.id.phone_edt, "");
        click(forget, R.id.reset_btn);
        assertEquals("手机号码为空！", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.phone_edt, "138001");
        click(forget, R.id.reset_btn);
        assertEquals("请检查手机号码！", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.phone_edt, PHONE);
        click(forget, R.id.reset_btn);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // Any six-digit text passes the local code check; only the server compares it later.
        type(forget, R.id.code_edt, "123456");
        click(forget, R.id.reset_btn);
        assertEquals("请检查密码", ShadowToast.getTextOfLatestToast());
        // Five characters are one short of the 6–30 range, so this checks the lower bound.
        type(forget, R.id.forget_password_edt, "12345");
        click(forget, R.id.reset_btn);
        assertEquals("请输入6-30个字符的密码", ShadowToast.getTextOfLatestToast());

        // no code was sent: the server refuses and the screen stays
        type(forget, R.id.forget_password_edt, "newpass99");
        click(forget, R.id.reset_btn);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }
}
