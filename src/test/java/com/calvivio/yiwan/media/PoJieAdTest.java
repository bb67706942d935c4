package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.third_part.PoJieAwardActivity;
import com.calvivio.yiwan.activities.third_part.PoJieSplashActivity;
import com.calvivio.yiwan.protocol.ProtocolAdChance;
import com.calvivio.yiwan.utils.ADRewardCeLueUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.qq.e.ads.splash.SplashAD;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens a modded game opens for its ads. */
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
        settleUntil(() -> prefs.getIntValue("splash_partner_times", 0) == 3);
        assertEquals(3, prefs.getIntValue("splash_partner_times", 0));

        assertTrue(launch(PoJieSplashActivity.class).isFinishing());
        assertEquals(2, adFinished());
        assertEquals(1, prefs.getIntValue("splash_partner_times_current", 0));
    }

    /** The reward page (no quotas known: GDT first) falls back to Pangle when GDT has no ad; it lives as long as the ad. */
    @Test
    public void rewardPageFallsBackToTheOtherSlotAndClosesWithTheAd() {
        SplashAD.NO_FILL.add("YOUR_REWARD_AD_ID_2");
        assertTrue(launch(PoJieAwardActivity.class).isFinishing());
        assertEquals(1, new PreferenceWrapper().getIntValue(ProtocolAdChance.YOU_LAING_HUI_CURRENT, 0));
    }

    /** With the server's quotas (3 Pangle, 2 GDT) reward videos go Pangle, Pangle, Pangle, GDT, GDT, then again. */
    @Test
    public void rewardVideosTakeTurnsByTheServersQuotas() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ProtocolAdChance(host, new Heard()).postRequest();
        PreferenceWrapper prefs = new PreferenceWrapper();
        settleUntil(() -> prefs.getIntValue(ProtocolAdChance.CHAN_SHAN_JIA, 0) == 3);
        int[][] counts = {{1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {1, 0}};
        for (int[] expected : counts) {
            ADRewardCeLueUtils.showRewardAD(host, "pangle", "gdt", null);
            settle();
            assertEquals(expected[0], prefs.getIntValue(ProtocolAdChance.CHAN_SHAN_JIA_CURRENT, 0));
            assertEquals(expected[1], prefs.getIntValue(ProtocolAdChance.YOU_LAING_HUI_CURRENT, 0));
        }
    }
}
