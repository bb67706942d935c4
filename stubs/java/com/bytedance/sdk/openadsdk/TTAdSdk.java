// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdSdk (not the vendor's code): there is no ad server here; it only hands out the ad manager and its loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager sManager = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Nothing to start: the stand-in has no ad server, so the configuration is not used.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
