// Stand-in for the Leto mini-game SDK's com.ledong.lib.leto.Leto (not the vendor's code): there is no mini-game runtime here, so requests to open games are logged and nothing is launched.
package com.ledong.lib.leto;

import android.content.Context;
import android.util.Log;

public class Leto {

    private static final String TAG = "Leto";
    private static final Leto sInstance = new Leto();

    private Leto() {
    }

    public static void init(Context context) {
        Log.w(TAG, "mini-game SDK not available; Leto.init does nothing");
    }

    public static Leto getInstance() {
        return sInstance;
    }

    public void startGameCenter(Context context) {
        Log.w(TAG, "mini-game SDK not available; game center not opened");
    }

    public void jumpMiniGameWithAppId(Context context, String appId) {
        Log.w(TAG, "mini-game SDK not available; game " + appId + " not opened");
    }
}
