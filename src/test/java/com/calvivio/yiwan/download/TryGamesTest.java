package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.try_game.ClientUtilTry;
import com.calvivio.yiwan.try_game.TryGamesActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The trial-games page: its bridge checks a game, downloads and installs it, then starts it. */
@RunWith(YiwanTestRunner.class)
public class TryGamesTest extends DownloadTestBase {

    @Test
    public void trialPageBridgeDownloadsInstallsAndStarts() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        UserCenterActivity centre = openUserCenter(main);
        click(centre, R.id.user_center_try_games_textview);
        TryGamesActivity trial = open(centre, TryGamesActivity.class);
        assertEquals("赚钱", title(trial));
        String base = System.getProperty("yiwan.server");
        WebView web = trial.findViewById(R.id.webview_content);
        assertEquals(base + "/try/index.html", shadowOf(web).getLastLoadedUrl()); // game_trial_url from the home page's ads
        TryGamesActivity.DuoYouCallBack bridge = (TryGamesActivity.DuoYouCallBack) shadowOf(web).getJavascriptInterface("dysdk");

        String pkg = "com.yiwan.demo.jianying";
        String url = base + "/apk/game1002_1.apk";
        assertEquals(0, bridge.checkAppInstalled(pkg));
        bridge.downloadAndInstall(url, pkg);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apk = new File(ClientUtilTry.getApkPath(app(), ClientUtilTry.getApkFileName(url)));
        byte[] served = served(url);
        await(() -> apk.length() == served.length && shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        install(pkg, 101);
        assertEquals(1, bridge.checkAppInstalled(pkg));
        bridge.startApp(pkg);
        assertEquals(pkg, nextStarted().getComponent().getPackageName());
    }
}
