/*
 * Checks the ad gate that a download goes through when the server marks a game with show_ads.
 * openGate sets the flag on every served game and taps the home page's first download button. It
 * then presses one button of the gate's dialog. Each test then checks whether the gate finished
 * and whether DownloadApkService was started. The no-fill lists are cleared after each test by
 * MediaTestBase, so additions to them affect only the test that makes them.
 */
package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.mod.DownloadAdActivity;
import com.calvivio.yiwan.service.DownloadApkService;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.view.DownloadProgressButton;
import com.qq.e.ads.splash.SplashAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A game whose server entry asks for an ad opens the ad gate before it downloads. */
@RunWith(YiwanTestRunner.class)
public class DownloadAdGateTest extends MediaTestBase {

    /** The home page's first download button, tapped, opens the gate; then the given button of its dialog. */
    private DownloadAdActivity openGate(int tap) throws Exception {
        // The flag must be set before startMain so that the home page loads games that already
        // carry it.
        setEveryGame("show_ads", 1);
        MainActivity main = startMain();
        new PreferenceWrapper().setBooleanValueAndCommit("download_method", false); // download on mobile data without asking
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        // find returns null when the decor view holds no DownloadProgressButton, and this
        // assertion turns that into a readable failure.
        assertNotNull("the home page shows no download button", button);
        button.performClick();
        settle();
        DownloadAdActivity gate = open(main, DownloadAdActivity.class);
        // The gate shows its choice as a dialog, and the most recently created dialog is taken to
        // be that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, tap);
        return gate;
    }

    @Test
    public void watchedVideoStartsTheDownload() throws Exception {
        DownloadAdActivity gate = openGate(R.id.btn_download);
        assertTrue(gate.isFinishing());
        // getNextStartedService gives the next started-service intent recorded by the
        // application's shadow, or null if none was started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the download did not start", service);
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
    }

    /** Where the server sets show_ads_close, closing the gate plays the video too. */
    @Test
    public void closingAGateThatMayNotBeClosedStillPlaysTheVideo() throws Exception {
        // This flag is set before openGate, so the games carry both show_ads and show_ads_close
        // when the home page loads.
        setEveryGame("show_ads_close", 1);
        DownloadAdActivity gate = openGate(R.id.dialog_download_ad_close_view);
        assertTrue(gate.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void noAdOnEitherSlotClosesTheGateWithoutDownloading() throws Exception {
        // Both ad slots now report no fill, so the gate has no video to play.
        TTAdNative.NO_FILL.add("YOUR_REWARD_AD_ID_1");
        SplashAD.NO_FILL.add("YOUR_REWARD_AD_ID_2");
        DownloadAdActivity gate = openGate(R.id.btn_download);
        assertEquals("暂无广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
        // A null here means that no service was started, so no download began.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
