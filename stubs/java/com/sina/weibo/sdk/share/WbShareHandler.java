// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (not the vendor's code): there is no Weibo app here.
// A share with text is taken as posted: the result comes back to the sharing activity as a new intent (as Weibo returns
// it), which doResultIntent reads and reports to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean ok = registered && message != null && message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_ERR_CODE, ok ? ERR_OK : ERR_FAIL));
    }

    /** Returns false for an intent that holds no share result. */
    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        if (intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL) == ERR_OK) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareFail();
        }
        return true;
    }
}
