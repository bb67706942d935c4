/*
 * Exercises the two login screens end to end against the test server. Name-and-password login from
 * the user centre expects the login screen to close, UserManager to hold user 10001, the centre
 * header to show the nickname and hide its login prompt, and the name, password and login type
 * "normal" to be kept in preferences. Phone login requests an SMS code, runs the main looper past
 * the 60-second resend countdown, then signs in with that code and stores the type "phone2token".
 * The other two tests walk each screen's input checks in order and show that server refusals are
 * toasted without signing in.
 */
package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.LoginPhoneActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs: log in with user name and password, log in with phone and SMS code. */
@RunWith(YiwanTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void logInWithUserNameAndPassword() {
        // Login is reached through the main screen and the user centre, so the centre's header can
        // be checked after the login screen closes.
        UserCenterActivity centre = openUserCenter(startMain());
        LoginActivity login = openLogin(centre);
        enterDemoLogin(login);

        // the login screen listens for logins and closes as soon as this one is stored
        assertTrue(login.isFinishing());
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10001", UserManager.getInst().getUserId());
        assertEquals("演示玩家", text(centre, R.id.nameId));
        assertEquals(View.GONE, centre.findViewById(R.id.login_txt).getVisibility());
        // These are the same three keys that the auto-login at start reads back.
        SharedPreferences prefs = new PreferenceWrapper().getPreferences();
        assertEquals("demo", prefs.getString("user_name", ""));
        assertEquals("123456", prefs.getString("user_pwd", ""));
        assertEquals("normal", prefs.getString("login_type", ""));
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        UserCenterActivity centre = openUserCenter(startMain());
        LoginActivity login = openLogin(centre);
        click(login, R.id.phone_login_text);
        LoginPhoneActivity phone = open(login, LoginPhoneActivity.class);

        type(phone, R.id.phone_et, "13800138000");
        click(phone, R.id.get_check_code_tv);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // While the countdown runs, this view takes the place of the send button.
        TextView countdown = phone.findViewById(R.id.check_count_et);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.get_check_code_tv).getVisibility());
        assertTrue(countdown.getText().toString().endsWith("秒后重新发送"));
        String code = server.smsCode("13800138000");
        assertNotNull("no SMS code was sent", code);
        // the countdown runs out after 60 s and offers the button again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals("重新获取", text(phone, R.id.get_check_code_tv));

        // The code issued before the countdown ended is still accepted.
        type(phone, R.id.check_code_et, code);
        click(phone, R.id.login_btn);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("演示玩家", text(centre, R.id.nameId));
        // Phone logins are stored with a different login type from name-and-password ones.
        assertEquals("phone2token", new PreferenceWrapper().getStringValue("login_type", ""));
    }

    @Test
    public void loginScreenChecksItsInputsAndShowsTheServersMessage() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_btn);
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        // A name padded with spaces passes the name check, while a password of only spaces counts
        // as empty, so the password toast appears.
        type(login, R.id.user_name_edt, " demo ");
        type(login, R.id.login_password_edt, "  ");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong password reaches the server; its message is shown as it is and
        // the screen stays open.
        type(login, R.id.login_password_edt, "wrong-pwd");
        click(login, R.id.login_btn);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInst().isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneLoginChecksPhoneAndCode() {
        LoginPhoneActivity phone = launch(LoginPhoneActivity.class);
        // Seven digits fail the format check, so no countdown starts.
        type(phone, R.id.phone_et, "1380013");
        click(phone, R.id.get_check_code_tv);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, phone.findViewById(R.id.check_count_et).getVisibility());

        // The login button repeats the phone checks with its own wording before it asks for a
        // code.
        type(phone, R.id.phone_et, "");
        click(phone, R.id.login_btn);
        assertEquals("手机号码为空！", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phone_et, "1380013");
        click(phone, R.id.login_btn);
        assertEquals("请检查手机号码！", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phone_et, "13800138000");
        click(phone, R.id.login_btn);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

        // 000000 was never issued, so the server refuses it.
        type(phone, R.id.check_code_et, "000000");
        click(phone, R.id.login_btn);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInst().isLogined());

        // a number the server refuses ends the countdown at once
        type(phone, R.id.phone_et, "13700000000");
        click(phone, R.id.get_check_code_tv);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, phone.findViewById(R.id.get_check_code_tv).getVisibility());
        assertEquals("重新获取", text(phone, R.id.get_check_code_tv));
    }
}
