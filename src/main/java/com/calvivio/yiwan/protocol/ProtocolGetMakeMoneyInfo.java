/*
 * Requests the current user's money-making info from "user"/getZhuanQianInfo. getParams puts the
 * user id in the map, then passes that same map with the inherited context to
 * DuoYouUtils.addDeviceInfo, so whatever it adds travels with the request. Every response is
 * treated as valid and nothing is parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.DuoYouUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 获取赚钱信息
 */
public class ProtocolGetMakeMoneyInfo extends ProtocolBaseSignWithCache1 {

    public ProtocolGetMakeMoneyInfo(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        DuoYouUtils.addDeviceInfo(context, map);
        return map;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getZhuanQianInfo";
    }

    @Override
    protected boolean isDataValid(String response) {
        return true;
    }
}
