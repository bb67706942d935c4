// Stand-in for GDT's com.qq.e.comm.managers.GDTADManager (not the vendor's code): there is no GDT ad SDK here, so initialisation always reports failure.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager sInstance = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return sInstance;
    }

    /**
     * Returns false: the ad SDK is not present, so it cannot be initialised.
     */
    public boolean initWith(Context context, String appId) {
        return false;
    }
}
