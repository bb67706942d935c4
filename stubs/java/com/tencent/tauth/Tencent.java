// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (not the vendor's code): there is no QQ app here; a share request is
// taken as sent and reported back as completed through the listener the caller passes, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(params, listener);
    }

    private static void complete(final Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /**
     * Returns false: results are reported straight to the share listener, never through an activity result.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        return false;
    }
}
