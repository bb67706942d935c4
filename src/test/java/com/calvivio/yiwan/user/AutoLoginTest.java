/*
 * Writes a stored login into the app's preferences, starts the app and checks whether UserManager
 * signed in from it. An empty password and a wrong one leave the user logged out, while the demo
 * account with "123456" logs in as user 10001 with the demo nickname. The login screen is expected
 * to fill in the stored name and password. Each store call overwrites the same three keys, so each
 * startApp sees only the latest values.
 */
package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;

/** UserManager's stored login: the start screen signs in with it only when it is complete and valid. */
@RunWith(YiwanTestRunner.class)
public class AutoLoginTest extends AppTestBase {

    /**
     * Writes the three keys the start screen reads; commit comes before startApp so the values are
     * in the preferences when the app starts.
     */
    private static void store(String name, String pwd) {
        PreferenceWrapper pw = new PreferenceWrapper();
        pw.setStringValue("user_name", name);
        pw.setStringValue("user_pwd", pwd);
        pw.setStringValue("login_type", "normal");
        pw.commit();
    }

    @Test
    public void startLogsInOnlyWithACompleteValidStoredAccount() {
        // An empty password counts as incomplete: no login happens, but the login screen still
        // fills in the stored name.
        store("demo", "");
        startApp();
        assertFalse(UserManager.getInst().isLogined());
        LoginActivity login = launch(LoginActivity.class);
        assertEquals("demo", text(login, R.id.user_name_edt));
        assertEquals("", text(login, R.id.login_password_edt));

        // A complete but wrong password is refused, so the user stays logged out.
        store("demo", "wrong-pwd");
        startApp();
        assertFalse(UserManager.getInst().isLogined());

        // Only the demo account's real password signs in.
        store("demo", "123456");
        startApp();
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10001", UserManager.getInst().getUserId());
        assertEquals("演示玩家", UserManager.getInst().getNickName());
        login = launch(LoginActivity.class);
        assertEquals("123456", text(login, R.id.login_password_edt));
    }
}
