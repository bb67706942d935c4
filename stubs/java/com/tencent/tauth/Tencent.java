// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (not the vendor's code): there is no QQ app here; a share with a
// title and a link is taken as sent and reported back as completed through the listener the caller passes, on the main
// thread; one without them is reported as an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
        final boolean valid = params != null && !TextUtils.isEmpty(params.getString("title"))
                && !TextUtils.isEmpty(params.getString("targetUrl"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(new UiError());
                }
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
