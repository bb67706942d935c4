/*
 * Fetches the welcome ad configuration from "Ads"/getWelcomeAd using an empty parameter map. The
 * parsed JSON object reply is passed with the context to WelcomeAdUtils.saveWelcomeAd, and the
 * result is reported as valid or invalid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.WelcomeAdUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetWelcomeAd extends ProtocolBaseSignWithCache1 {


    /**
     * 开屏广告
     */
    public static final int TYPE_WELCOME = 1;

    public static final int TYPE_SIGN = 2;

    public ProtocolGetWelcomeAd(Context context, int type, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // Only a reply that parses as a JSON object reaches saveWelcomeAd. If parsing fails,
            // or if saving throws, the stack trace is printed and false is returned.
            JSONObject root = new JSONObject(response);
            WelcomeAdUtils.saveWelcomeAd(this.context, root);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String getModule() {
        return "Ads";
    }

    @Override
    protected String getMethodName() {
        return "getWelcomeAd";
    }
}
