/*
 * Logs the demo user in through the user centre, opens personal info from the centre's header and
 * taps logout, which shows a confirmation dialog. Confirming must clear UserManager's login and
 * the three stored login keys, close personal info, open the login screen and return the centre
 * header to its logged-out state. Cancelling must leave the login, the stored name and the screen
 * as they were. The helper keeps the centre activity in a field so each test can check its header
 * afterwards.
 */
package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Job: log out from the personal info screen (user centre header). */
@RunWith(YiwanTestRunner.class)
public class LogoutTest extends AppTestBase {

    private UserCenterActivity centre;

    /** From the start: user centre, log in there, header to personal info, then 退出登录. */
    private PersonalInfoActivity logInAndTapLogout() {
        centre = openUserCenter(startMain());
        enterDemoLogin(openLogin(centre));
        assertTrue(UserManager.getInst().isLogined());
        click(centre, R.id.user_center_header_layout);
        PersonalInfoActivity info = open(centre, PersonalInfoActivity.class);
        click(info, R.id.personal_info_logout_tv);
        return info;
    }

    @Test
    public void logOutAfterConfirming() {
        PersonalInfoActivity info = logInAndTapLogout();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation", confirm);
        // tv_ok belongs to the dialog's own layout, so the click is looked up through the dialog,
        // not the activity.
        click(confirm, R.id.tv_ok);

        assertFalse(UserManager.getInst().isLogined());
        SharedPreferences prefs = new PreferenceWrapper().getPreferences();
        assertEquals("", prefs.getString("user_name", ""));
        assertEquals("", prefs.getString("user_pwd", ""));
        assertEquals("", prefs.getString("login_type", ""));
        assertTrue(info.isFinishing());
        // Logout is expected to start the login screen from personal info.
        open(info, LoginActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.login_txt).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.nameId).getVisibility());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheLogin() {
        PersonalInfoActivity info = logInAndTapLogout();
        // Cancelling must change nothing: the login, the stored name and the screen all remain.
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertTrue(UserManager.getInst().isLogined());
        assertFalse(info.isFinishing());
        assertEquals("demo", new PreferenceWrapper().getStringValue("user_name", ""));
    }
}
