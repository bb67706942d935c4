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

/** Issue 12 job 2: a game whose server entry asks for an ad opens the ad gate before it downloads. */
@RunWith(YiwanTestRunner.class)
public class DownloadAdGateTest extends MediaTestBase {

    /** The home page's first download button, tapped, opens the gate; its dialog's button plays the reward video. */
    private DownloadAdActivity openGate() throws Exception {
        setEveryGame("show_ads", 1);
        MainActivity main = startMain();
        new PreferenceWrapper().setBooleanValueAndCommit("download_method", false); // download on mobile data without asking
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        assertNotNull("the home page shows no download button", button);
        button.performClick();
        settle();
        DownloadAdActivity gate = open(main, DownloadAdActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btn_download);
        return gate;
    }

    @Test
    public void watchedVideoStartsTheDownload() throws Exception {
        DownloadAdActivity gate = openGate();
        assertTrue(gate.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the download did not start", service);
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void noAdOnEitherSlotClosesTheGateWithoutDownloading() throws Exception {
        TTAdNative.NO_FILL.add("YOUR_REWARD_AD_ID_1");
        SplashAD.NO_FILL.add("YOUR_REWARD_AD_ID_2");
        DownloadAdActivity gate = openGate();
        assertEquals("暂无广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
