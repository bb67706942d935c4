// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdManager (not the vendor's code): creates the TTAdNative loaders, which answer from no ad server.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
