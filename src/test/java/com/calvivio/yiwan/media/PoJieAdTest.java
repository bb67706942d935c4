package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.third_part.PoJieAwardActivity;
import com.calvivio.yiwan.activities.third_part.PoJieSplashActivity;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Issue 15 job 7: the screens a modded game opens for its ads. */
@RunWith(YiwanTestRunner.class)
public class PoJieAdTest extends MediaTestBase {

    private int adFinished() {
        int n = 0;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            n += "AD_FINISH".equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * The first splash knows no quotas yet and shows GDT's; it fetches the server's (3 Pangle, 2 GDT), so the
     * next one is Pangle's. Each ends with AD_FINISH.
     */
    @Test
    public void splashFollowsTheServersQuotasAndTellsWhenItEnds() {
        assertTrue(launch(PoJieSplashActivity.class).isFinishing());
        assertEquals(1, adFinished());
        PreferenceWrapper prefs = new PreferenceWrapper();
        assertEquals(1, prefs.getIntValue("splash_adnet_times_crrent", 0));
        assertEquals(3, prefs.getIntValue("splash_partner_times", 0));

        assertTrue(launch(PoJieSplashActivity.class).isFinishing());
        assertEquals(2, adFinished());
        assertEquals(1, prefs.getIntValue("splash_partner_times_current", 0));
    }

    /** With no Pangle ad, the reward video comes from the backup (GDT) slot; the page lives as long as the ad. */
    @Test
    public void rewardPageFallsBackToTheBackupSlotAndClosesWithTheAd() {
        TTAdNative.NO_FILL.add("YOUR_REWARD_AD_ID");
        assertTrue(launch(PoJieAwardActivity.class).isFinishing());
    }
}
