/*
 * Requests login-page ad content from the Ads module's getLoginAds method with no parameters.
 * isDataValid only checks that the reply is non-empty; it parses nothing and stores no field.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 获得登陆页广告图
 */
public class ProtocolAdLoginBg extends ProtocolBaseSignWithCache1 {

    public ProtocolAdLoginBg(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // Any non-empty reply, even one that is not JSON, counts as valid; null or empty
            // returns false.
            if (!TextUtils.isEmpty(data)) {

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected String getModule() {
        return "Ads";
    }

    @Override
    protected String getMethodName() {
        return "getLoginAds";
    }
}
