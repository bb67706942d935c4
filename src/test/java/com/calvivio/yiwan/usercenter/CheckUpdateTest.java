/*
 * Checks how the app reacts to the version the test server reports, both at start and from the
 * user centre. When the server's version matches the installed 3.1.3, start shows the home
 * promotion dialog instead of an update prompt, and the centre's check toasts that there is
 * nothing new. Once serverAppVersion raises it to 3.2.0, the centre and start both show
 * AlertDialogUpdate with the server's notes. With the last argument set to 1 the dialog cannot be
 * cancelled, and closing it finishes the main activity.
 */
package com.calvivio.yiwan.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.dialog.AlertDialogUpdate;
import com.calvivio.yiwan.dialog.PromoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About/checkUpdate at start (MainActivity) and from the user centre's "检查更新". */
@RunWith(YiwanTestRunner.class)
public class CheckUpdateTest extends UserCenterTestBase {

    @Test
    public void checkUpdateFromTheUserCentreSaysNoneThenShowsTheNewVersion() throws Exception {
        MainActivity main = startMain();
        // same version: no prompt at start, the home promotion instead
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromoteDialog);
        Dialog promote = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(promote), promote instanceof PromoteDialog && promote.isShowing());
        promote.dismiss();
        UserCenterActivity center = openUserCenter(main);
        assertEquals(" (当前版本：3.1.3)", text(center, R.id.user_center_version_textview));

        click(center, R.id.user_center_check_update_layout);
        assertEquals("暂时没有更新!", ShadowToast.getTextOfLatestToast());

        // From here the server reports a newer version, so the same click now opens the update
        // dialog.
        serverAppVersion(20201101, "3.2.0", 0);
        click(center, R.id.user_center_check_update_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialogUpdate);
        assertTrue(dialog.isShowing());
        assertEquals("3.2.0", text(dialog, R.id.layout_update_dialog_version));
        assertEquals("2020-09-28", text(dialog, R.id.layout_update_dialog_time));
        assertEquals("86%的人已升级", text(dialog, R.id.layout_update_dialog_down_num));
        assertEquals("\n修复已知问题\n优化下载速度", text(dialog, R.id.error_layout_text));
        // For an optional update the close button only dismisses the dialog.
        dialog.findViewById(R.id.header_close_layout).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void atStartANewerVersionPromptsAndAForcedOneClosesTheApp() throws Exception {
        serverAppVersion(20201101, "3.2.0", 0);
        startMain();
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional instanceof AlertDialogUpdate);
        assertTrue(optional.isShowing());
        optional.findViewById(R.id.header_close_layout).performClick();
        assertFalse(optional.isShowing());

        // With 1 as the last argument the update is forced: the dialog is not cancelable, and its
        // close button finishes the main activity.
        serverAppVersion(20201101, "3.2.0", 1);
        MainActivity main = startMain();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced instanceof AlertDialogUpdate);
        assertFalse(shadowOf(forced).isCancelable());
        forced.findViewById(R.id.header_close_layout).performClick();
        assertTrue(main.isFinishing());
    }
}
