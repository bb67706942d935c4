/*
 * Keeps four advertisement strings in static fields, filled from one server request: login, phone
 * login, registration and forgotten password. Each getter starts that request when its own field
 * is null or empty, then returns the field as it stands. The fields change only when the request's
 * success callback runs, and that callback sets all four at once. initRequest lets callers start
 * the request before any getter is used.
 */
package com.calvivio.yiwan.utils.other;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolAdLoginBg;

import org.json.JSONObject;

public class AdLoginBgUtils {

    /**
     * All four fields are shared by every caller and start as null; only requestAdUrls writes
     * them.
     */
    private static String adLoginUrl;//登录页广告内容
    private static String adPhoneUrl;//手机登录页广告内容
    private static String adRegisterUrl;//注册页广告内容
    private static String adForgerUrl;//忘记密码广告内容

    public static String getAdForgerUrl() {
        if (TextUtils.isEmpty(adForgerUrl)) {
            requestAdUrls(HuiWanApplication.getAppContext());
        }
        return adForgerUrl;
    }

    public static String getAdLoginUrl() {
        if (TextUtils.isEmpty(adLoginUrl)) {
            requestAdUrls(HuiWanApplication.getAppContext());
        }
        return adLoginUrl;
    }

    public static String getAdPhoneUrl() {
        if (TextUtils.isEmpty(adPhoneUrl)) {
            requestAdUrls(HuiWanApplication.getAppContext());
        }
        return adPhoneUrl;
    }

    public static String getAdRegisterUrl() {
        if (TextUtils.isEmpty(adRegisterUrl)) {
            requestAdUrls(HuiWanApplication.getAppContext());
        }
        return adRegisterUrl;
    }

    /**
     * 请求地址并判断是否更新
     */
    private static void requestAdUrls(final Context context) {
        // A failure leaves every field unchanged, so the next getter call on an empty field sends
        // the request again.
        new ProtocolAdLoginBg(context, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // optString yields an empty string for a missing key. A reply of
                    // {"loginAd":"a"} stores "a" for login and empty strings for the other three,
                    // which the getters treat as unset.
                    String newAdLoginUrl = o.optString("loginAd");
                    String newAdPhoneUrl = o.optString("loginPhone");
                    String newAdRegisterUrl = o.optString("registerAd");
                    String newAdForgerUrl = o.optString("forgerAd");

                    if (TextUtils.isEmpty(adLoginUrl) || !adLoginUrl.equals(newAdLoginUrl)) {
                        adLoginUrl = newAdLoginUrl;
                    }

                    if (TextUtils.isEmpty(adPhoneUrl) || !adPhoneUrl.equals(newAdPhoneUrl)) {
                        adPhoneUrl = newAdPhoneUrl;
                    }

                    if (TextUtils.isEmpty(adRegisterUrl) || !adRegisterUrl.equals(newAdRegisterUrl)) {
                        adRegisterUrl = newAdRegisterUrl;
                    }

                    if (TextUtils.isEmpty(adForgerUrl) || !adForgerUrl.equals(newAdForgerUrl)) {
                        adForgerUrl = newAdForgerUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

            }
        }).postRequest();
    }

    public static void initRequest(final Context context) {
        requestAdUrls(context);
    }
}
