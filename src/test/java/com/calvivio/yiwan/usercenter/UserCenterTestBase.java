package com.calvivio.yiwan.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
import com.calvivio.yiwan.widget.LayoutMainActivityUsercenter;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** From the program's start to the user centre; the login the app does with the seeded account. */
abstract class UserCenterTestBase extends AppTestBase {
    /** The user centre opened by openUserCenter, to pause and resume it. */
    protected ActivityController<UserCenterActivity> center;

    /** For calls whose effect the test reads from the screen or the app state. */
    protected static final ProtocolBaseSignWithCache1.IProtocolListener IGNORE = new ProtocolBaseSignWithCache1.IProtocolListener() {
        @Override
        public void onSuccess(int code, String msg, String data) {
        }

        @Override
        public void onFailure(int code, boolean cache, String msg) {
        }
    };

    @Before
    public void freshInstalledGames() throws Exception {
        // The installed-games registry is a process-wide singleton too: each test starts with a
        // fresh one, as the app does.
        Field inst = InstalledGameObserver.class.getDeclaredField("inst");
        inst.setAccessible(true);
        inst.set(null, null);
    }

    /** Logs in the seeded account "demo" the way the app does (ProtocolLogin, type normal). */
    protected void loginDemo() {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, "demo", "123456", IGNORE)
                .postRequest();
        settle();
        assertTrue("the seeded account did not log in", UserManager.getInst().isLogined());
    }

    /** Launcher screen, first-start agreement, then the main screen it opens. */
    protected MainActivity startMain() {
        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        View agree = shown == null || !shown.isShowing() ? null : shown.findViewById(R.id.btn_open_server_protocol_agree);
        if (agree != null) { // the agreement is asked on the first start only
            agree.performClick();
            settle();
        }
        return launch(MainActivity.class, next(welcome, MainActivity.class));
    }

    /** The main screen's avatar button to the user centre. */
    protected UserCenterActivity openUserCenter(MainActivity main) {
        LayoutMainActivityUsercenter avatar = find(main.getWindow().getDecorView(), LayoutMainActivityUsercenter.class);
        assertNotNull("no avatar button on the main screen", avatar);
        avatar.performClick();
        center = Robolectric.buildActivity(UserCenterActivity.class, next(main, UserCenterActivity.class)).setup();
        settle();
        return center.get();
    }

    /** The next screen the activity started, checked to be of the expected class. */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks a view of the screen and returns the class name of the screen it started. */
    protected static String clickAndNext(Activity from, int viewId) {
        shadowOf(from).clearNextStartedActivities();
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Sets the app version the stand-in server offers (About/checkUpdate compares it with the versioncode header). */
    protected void serverAppVersion(int versionCode, String versionName, int mustUpdate) throws Exception {
        JsonObject app = ((JsonObject) field(field(server, "store"), "data")).getAsJsonObject("app");
        app.addProperty("versionCode", versionCode);
        app.addProperty("versionName", versionName);
        app.addProperty("must_update", mustUpdate);
    }

    /** The seeded account "demo" in the server's state. */
    protected Object serverDemo() throws Exception {
        for (Object u : (List<?>) field(field(server, "store"), "users")) {
            if ("demo".equals(field(u, "loginName"))) {
                return u;
            }
        }
        throw new AssertionError("no seeded account demo");
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
