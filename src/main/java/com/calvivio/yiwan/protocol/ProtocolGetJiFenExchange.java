/*
 * Asks the "user" module's getIntegrationExchangeConfigList for the current user's exchange list,
 * sending only the user id. Validation checks only the JSON shape of the reply, and nothing from
 * it is stored on this object.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 活动的积分兑换列表
 */
public class ProtocolGetJiFenExchange extends ProtocolBaseSignWithCache1 {

    public ProtocolGetJiFenExchange(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // The reply is valid when it parses as a JSON object. An array, plain text or null
            // prints the stack trace and returns false.
            JSONObject root = new JSONObject(response);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getIntegrationExchangeConfigList";
    }
}
