/*
 * Changes every download setting from the user centre's settings screen, then starts one download
 * from MainActivity to see each setting take effect. External storage is mounted first, so the
 * folder dialog can offer the phone's yiwan/download path. The checks cover the prompt being
 * skipped, the worker count in DownloadThreadPool, the file's location, no install being launched,
 * and the APK surviving installation.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.SettingsActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.download.DownloadThreadPool;
import com.calvivio.yiwan.view.DownloadProgressButton;
import com.calvivio.yiwan.view.switchButton.SwitchButton;

import java.io.File;
import java.lang.reflect.Array;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The download settings from the user centre, each read back where the download code uses it. */
@RunWith(YiwanTestRunner.class)
public class DownloadSettingsTest extends DownloadTestBase {

    @Test
    public void settingsRuleTheNextDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        sdcard.mkdirs();
        MainActivity main = startMain();
        UserCenterActivity centre = openUserCenter(main);
        click(centre, R.id.user_center_settings_textview);
        SettingsActivity settings = open(centre, SettingsActivity.class);
        assertEquals("设置", title(settings));
        // The game count starts at 3.
        assertEquals("3", text(settings, R.id.settings_game_count_text));
        // All three switches start on, and each is tapped once to turn it off.
        for (int id : new int[] {R.id.settings_wifi_auto_download_switch, R.id.settings_alert_install_switch, R.id.settings_installed_delete_switch}) {
            SwitchButton on = settings.findViewById(id);
            assertTrue(on.isChecked());
            on.performClick();
        }
        click(settings, R.id.settings_minus_game_button);
        click(settings, R.id.settings_minus_game_button);
        click(settings, R.id.settings_minus_game_button);
        // Three taps from 3 give 1, not 0, so the count stops at 1.
        assertEquals("1", text(settings, R.id.settings_game_count_text));

        // the folder: the phone's storage, chosen in the dialog
        click(settings, R.id.settings_savepath_layout);
        Dialog folders = ShadowDialog.getLatestDialog();
        // The path ends with a slash, so the APK path below is built by plain concatenation.
        String phone = new File(sdcard, "yiwan/download").getPath() + "/";
        assertTrue(texts(folders.getWindow().getDecorView()).contains("默认位置 : " + phone));
        click(folders, R.id.layout_direction_phone);
        // The main looper is advanced 500 ms, because the dialog closes only after that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // it closes half a second later
        assertFalse(folders.isShowing());
        assertEquals(phone, text(settings, R.id.settings_save_path_text));

        // on mobile data the download starts unasked, into that folder, with one worker, and installs unasked for
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        BaseGameInfoBean game = game(button);
        button.performClick();
        // The latest dialog is still the folder dialog, so the tap showed no new prompt.
        assertSame("a prompt was shown", folders, ShadowDialog.getLatestDialog());
        // The public mWorkers array is read by reflection; its length of 1 matches the game count
        // chosen above.
        assertEquals(1, Array.getLength(DownloadThreadPool.class.getField("mWorkers").get(DownloadThreadPool.getInstance())));
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOADED);
        // The APK is saved directly in the chosen folder, named after the game.
        File apk = new File(phone + game.gameName + ".apk");
        assertTrue(apk.exists());
        settle();
        // No activity is started once the download finishes, so no install is offered.
        assertNull(shadowOf(app()).getNextStartedActivity());
        install(game.pkgName, game.versionCode);
        awaitText(button, "打开");
        // The APK is still there after installation, with the delete-after-install switch off.
        assertTrue("the APK is kept", apk.exists());
    }
}
