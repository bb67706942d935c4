/*
 * Exercises the trial-games web page opened from the user centre. The JavaScript interface
 * registered as "dysdk" is called directly to check, download, install and start a game. The
 * second test checks which links the page's WebViewClient keeps inside the web view. Both tests
 * set Wi-Fi and reach the page through the same user-centre entry.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
        // The bridge is the object the activity registered on the web view, so calling its methods
        // here runs the same paths the page's script would.
        TryGamesActivity.DuoYouCallBack bridge = (TryGamesActivity.DuoYouCallBack) shadowOf(web).getJavascriptInterface("dysdk");

        String pkg = "com.yiwan.demo.jianying";
        String url = base + "/apk/game1002_1.apk";
        // checkAppInstalled answers 0 before the package is installed and 1 after.
        assertEquals(0, bridge.checkAppInstalled(pkg));
        // downloadAndInstall shows a progress dialog and writes the file to ClientUtilTry's path,
        // under the name derived from the URL.
        bridge.downloadAndInstall(url, pkg);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apk = new File(ClientUtilTry.getApkPath(app(), ClientUtilTry.getApkFileName(url)));
        byte[] served = served(url);
        // The wait ends when the file has the served length and an activity is queued; peek leaves
        // that intent in place for nextStarted to take. If the wait runs out, the assertions below
        // report it.
        await(() -> apk.length() == served.length && shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        install(pkg, 101);
        assertEquals(1, bridge.checkAppInstalled(pkg));
        bridge.startApp(pkg);
        assertEquals(pkg, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void otherSitesOpenOutsideTheBridgedTrialPage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        UserCenterActivity centre = openUserCenter(startMain());
        click(centre, R.id.user_center_try_games_textview);
        TryGamesActivity trial = open(centre, TryGamesActivity.class);
        String base = System.getProperty("yiwan.server");
        WebView web = trial.findViewById(R.id.webview_content);
        // The page's settings are expected to use mixed-content compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // a link on the trial site stays in the page; one to another site goes to the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both calls return true. A URL under the trial path loads into the same web view and
        // becomes its last loaded URL. Another site's URL leaves the web view unchanged and goes
        // to an ACTION_VIEW intent carrying that exact URI.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "/try/list.html"));
        assertEquals(base + "/try/list.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/offer.html"));
        assertEquals(base + "/try/list.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://elsewhere.example/offer.html"), browser.getData());
    }
}
