package com.calvivio.yiwan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.dialog.AlertDialogChooseChangeOrUnbind;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seeded account ("demo" / "123456", phone 13800138000, no e-mail) logged in the way the app does,
 * and personal info reached from the launcher: main screen avatar -> user centre header -> personal info.
 */
abstract class ProfileTestBase extends AppTestBase {
    protected PersonalInfoActivity info;
    private long lastToastAt;

    /** Logs in the seeded account (User/login, type normal), then opens personal info from the program's start. */
    protected void openPersonalInfo() {
        loginDemo();
        UserCenterActivity centre = openUserCenter(startMain());
        centre.findViewById(R.id.user_center_header_layout).performClick();
        info = open(centre, PersonalInfoActivity.class);
    }

    /** Taps a row of personal info and returns the dialog it opened, checked to be of the expected class. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T tapRow(int rowId, Class<T> cls) {
        click(info, rowId);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(cls, d.getClass());
        assertTrue(d.isShowing());
        return (T) d;
    }

    /** Taps a row that offers change or unbind, picks the option and returns the dialog it opened. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T choose(int rowId, int optionId, Class<T> cls) {
        click(tapRow(rowId, AlertDialogChooseChangeOrUnbind.class), optionId);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(cls, d.getClass());
        return (T) d;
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

    /** Waits until the row text shows the expected value (personal info reloads after each change). */
    protected void assertShows(int id, String expected) {
        settleUntil(() -> expected.equals(text(info, id)));
        assertEquals(expected, text(info, id));
    }
}
