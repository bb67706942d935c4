// Stand-in for Umeng common's com.umeng.commonsdk.UMConfigure (not the vendor's code): no-op initialisation, nothing is sent over the network.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
