package com.calvivio.yiwan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.widget.LayoutMainActivityUsercenter;



/** Account screens reached from the main screen's avatar; every test starts logged out. */
public abstract class UserTestBase extends AppTestBase {

    /** MainActivity, then a tap on its avatar button: the user centre. */
    protected UserCenterActivity openUserCenter() {
        grantStartPermissions();
        MainActivity main = launch(MainActivity.class);
        View avatar = find(main.getWindow().getDecorView(), LayoutMainActivityUsercenter.class);
        assertNotNull("no avatar button on the main screen", avatar);
        avatar.performClick();
        return next(main, UserCenterActivity.class);
    }

    /** The user centre's "立即登录", then the login screen. */
    protected LoginActivity openLogin(UserCenterActivity centre) {
        click(centre, R.id.login_txt);
        return next(centre, LoginActivity.class);
    }

    /** Starts the screen the given one started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
