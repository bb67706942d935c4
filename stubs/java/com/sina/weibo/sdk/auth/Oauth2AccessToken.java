// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (not the vendor's code): reads uid, access_token and expires_in from the OAuth result bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    private Oauth2AccessToken() {
    }

    /**
     * A null bundle, a missing token or a missing/invalid expires_in gives a token whose session
     * is not valid.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (bundle != null) {
            token.mUid = bundle.getString("uid", "");
            token.mToken = bundle.getString("access_token", "");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    long seconds = Long.parseLong(expiresIn.trim());
                    if (seconds > 0) {
                        // expires_in 为有效秒数
                        token.mExpiresTime = System.currentTimeMillis() + seconds * 1000L;
                    }
                } catch (NumberFormatException ignored) {
                    // 无法解析时视为无有效期
                }
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}
