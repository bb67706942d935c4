package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.dialog.AlertDialogChooseChangeOrUnbind;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seeded account ("demo" / "123456", phone 13800138000, no e-mail) logged in the way the app does,
 * and personal info reached from the launcher: main screen avatar -> user centre header -> personal info.
 */
abstract class ProfileTestBase extends AppTestBase {
    protected PersonalInfoActivity info;
    private long lastToastAt;

    /** Runs the main looper until the condition holds (the first call of a run can take a few seconds). */
    protected void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Logs in the seeded account (User/login, type normal), then opens personal info from the program's start. */
    protected void openPersonalInfo() {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, "demo", "123456",
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                    }

                    @Override
                    public void onFailure(int code, boolean hasCache, String msg) {
                    }
                }).postRequest();
        settleUntil(() -> UserManager.getInst().isLogined());
        assertTrue("the seeded account did not log in", UserManager.getInst().isLogined());

        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_server_protocol_agree).performClick();
        settle();
        MainActivity main = launch(MainActivity.class, next(welcome, MainActivity.class));
        ((View) main.findViewById(R.id.main_user_center_header).getParent()).performClick();
        UserCenterActivity centre = launch(UserCenterActivity.class, next(main, UserCenterActivity.class));
        centre.findViewById(R.id.user_center_header_layout).performClick();
        info = launch(PersonalInfoActivity.class, next(centre, PersonalInfoActivity.class));
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a row of personal info and returns the dialog it opened, checked to be of the expected class. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T tapRow(int rowId, Class<T> cls) {
        info.findViewById(rowId).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(cls, d.getClass());
        assertTrue(d.isShowing());
        return (T) d;
    }

    /** Taps a row that offers change or unbind, picks the option and returns the dialog it opened. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T choose(int rowId, int optionId, Class<T> cls) {
        tapRow(rowId, AlertDialogChooseChangeOrUnbind.class).findViewById(optionId).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(cls, d.getClass());
        return (T) d;
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** Clicks a view of the dialog and returns the toast it led to (null if none). */
    protected String toastAfter(Dialog d, int id) throws InterruptedException {
        // a person reads a toast before the next tap: ToastUtils does not repeat a text within 2 s
        Thread.sleep(Math.max(0, lastToastAt + 2000 - System.currentTimeMillis()));
        ShadowToast.reset();
        d.findViewById(id).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        lastToastAt = System.currentTimeMillis();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the dialog and waits until the dialog has closed. */
    protected void clickUntilClosed(Dialog d, int id) {
        d.findViewById(id).performClick();
        settleUntil(() -> !d.isShowing());
        assertFalse("the dialog stayed open", d.isShowing());
    }

    protected String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Waits until the row text shows the expected value (personal info reloads after each change). */
    protected void assertShows(int id, String expected) {
        settleUntil(() -> expected.equals(text(id)));
        assertEquals(expected, text(id));
    }

    /** A field of the seeded account in the stand-in server's state (stubserver.Store.User). */
    protected Object account(String field) throws Exception {
        Object user = seededUser();
        Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(user);
    }

    protected void setAccount(String field, Object value) throws Exception {
        Object user = seededUser();
        Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(user, value);
    }

    private Object seededUser() throws Exception {
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field users = s.getClass().getDeclaredField("users");
        users.setAccessible(true);
        return ((List<?>) users.get(s)).get(0);
    }
}
