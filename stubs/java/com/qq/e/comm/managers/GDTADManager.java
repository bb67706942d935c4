// Stand-in for GDT's com.qq.e.comm.managers.GDTADManager (not the vendor's code): SDK start-up; it reports success for an app id, as there is no ad server to reach.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTADManager {

    private static final GDTADManager sInstance = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return sInstance;
    }

    /**
     * True when an app id was given.
     */
    public boolean initWith(Context context, String appId) {
        return !TextUtils.isEmpty(appId);
    }
}
