// Stand-in for GDT's com.qq.e.ads.splash.SplashAD (not the vendor's code): there is no ad server, so a fetch answers on the main looper with a splash that shows nothing and runs out at once (loaded, presented, exposed, last tick, dismissed); a position id that is empty or listed in NO_FILL answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SplashAD {

    /** GDT's "no ad" error code. */
    private static final int ERROR_NO_AD = 5004;

    /** Position ids this stand-in has no ad for (a test may add some to reach the app's no-ad paths). */
    public static final Set<String> NO_FILL = Collections.synchronizedSet(new HashSet<String>());

    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId) || NO_FILL.contains(posId)) {
                    listener.onNoAD(new AdError(ERROR_NO_AD, "no ad"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(0);
                listener.onADDismissed();
            }
        });
    }
}
