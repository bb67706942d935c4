/*
 * Drives a home-page game row's download button end to end against the test server. Over mobile
 * data, a click raises a confirmation, and the confirmed download runs in DownloadApkService. The
 * test checks the saved file and its database record against the served bytes, then a simulated
 * install makes the button open the game. A second case checks that a game carrying an extra
 * bundled game also fetches that game, which must be done by the time the host game is. Waits go
 * through DownloadTestBase's polling helpers, and the server's download counter is read by
 * reflection.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.service.DownloadApkService;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.view.DownloadProgressButton;
import com.calvivio.yiwan.widget.LayoutHomeGameItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A game row's button downloads the game over mobile data once asked, installs it and then opens it; a game's bundled game comes with it. */
@RunWith(YiwanTestRunner.class)
public class GameDownloadTest extends DownloadTestBase {

    @Test
    public void rowButtonDownloadsInstallsAndOpens() throws Exception {
        MainActivity main = startMain();
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        BaseGameInfoBean game = game(button);
        // The row starts idle with the download label; the counter and the served bytes are read
        // before the click so that later checks have baselines.
        assertEquals("下载", text(button));
        int downloads = downloadTimes(game.gameId);
        byte[] served = served(game.gameDownloadUrl);

        button.performClick();
        settle();
        // This test sets no network itself, so the prompt check needs the network active at the
        // start to be mobile data; clicking submit confirms the download.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("系统检测到您当前正在使用移动数据流量,是否继续进行下载?"));
        click(prompt, R.id.submit);

        // the service runs in the foreground with its notification while the file comes in
        Intent service = shadowOf(app()).getNextStartedService();
        // The click only queues the service; building and creating it here runs it, after which a
        // notification under id 9999998 must exist.
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, service).create();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(9999998));

        // State 3 and the install label mark a finished download; the file named after the game
        // must match the served bytes exactly, and the record must point to that path.
        awaitState(game.gameDownloadUrl, 3);
        awaitText(button, "安装");
        File apk = new File(CommonHelper.getApkPath(app(), game.gameName));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals(DBTool.queryDownloadApkInfo(game.gameDownloadUrl).getSavePath(), apk.getPath());

        // the finished download counts on the server, and the host is asked to install it
        settleUntil(() -> downloadTimes(game.gameId) == downloads + 1);
        // The counter is polled because the report reaches the server after the download; exactly
        // one above the baseline means one report per finished download.
        assertEquals(downloads + 1, downloadTimes(game.gameId));
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Reporting the package as installed switches the button to the open label, deletes the
        // APK, and shows a toast with the freed size formatted from the served length.
        install(game.pkgName, game.versionCode);
        awaitText(button, "打开");
        assertFalse("the APK stays after install", apk.exists());
        awaitToast("安装文件已删除，释放" + CommonHelper.formatSize(served.length) + "空间");

        button.performClick();
        // A click now launches the installed package instead of downloading again.
        assertEquals(game.pkgName, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void bundledGameDownloadsBeforeItsHostFinishes() throws Exception {
        // Wi-Fi avoids the mobile-data prompt, so the click starts the download directly.
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        View row = withText(main.findViewById(R.id.ll_new_online), "仙侠问道");
        // The title text sits inside the row; climbing parents up to LayoutHomeGameItem finds the
        // row that holds this game's own button.
        while (!(row instanceof LayoutHomeGameItem)) {
            row = (View) row.getParent();
        }
        DownloadProgressButton button = row.findViewById(R.id.down_bt);
        BaseGameInfoBean game = game(button);
        BaseGameInfoBean bundled = game.getExtraGameInfoBean();
        assertEquals("弈玩加速器", bundled.gameName);
        File bundledApk = new File(CommonHelper.getApkPath(app(), bundled.gameName));

        button.performClick();
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOADED);
        // The bundled record is checked right after the host reaches DOWNLOADED, with no wait of
        // its own, so it must already be done by then.
        assertEquals(DownloadManager.DOWNLOADED, state(bundled.gameDownloadUrl));
        assertArrayEquals(served(bundled.gameDownloadUrl), Files.readAllBytes(bundledApk.toPath()));
        awaitText(button, "安装");
    }

    /**
     * Reads a game's download count from the games map in the server's store by reflection; any
     * failure, such as an unknown game id, becomes an AssertionError, so condition lambdas can
     * call it without handling checked exceptions.
     */
    private int downloadTimes(String gameId) {
        try {
            Object store = field(server, "store");
            @SuppressWarnings("unchecked")
            java.util.Map<String, com.google.gson.JsonObject> games = (java.util.Map<String, com.google.gson.JsonObject>) field(store, "games");
            return Integer.parseInt(games.get(gameId).get("downloadTimes").getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
