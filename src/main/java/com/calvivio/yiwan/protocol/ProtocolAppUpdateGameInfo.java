/*
 * Sends a JSON array of packages and an optional timestamp to the Games module's getGameByPackage
 * method. getParams serialises the array into one string field. isDataValid only checks that the
 * reply is a JSON array whose entries can be built into AppLatestInfo objects, and it keeps none
 * of them.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 提交游戏信息查询对应游戏版本是否最新版
 *
 */
public class ProtocolAppUpdateGameInfo extends ProtocolBaseSignWithCache1 {
    private long timestamp;
    private JSONArray packages;
    public ProtocolAppUpdateGameInfo(Context c, JSONArray packages, long timestamp, IProtocolListener listener) {
        super(c, listener);
        this.packages = packages;
        this.timestamp = timestamp;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGameByPackage";
    }

    /**
     * Public here, unlike the protected getParams overrides in the other request classes.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A null array leaves out the package field, and a timestamp of 0 or less leaves out
        // timestamp; e.g. a one-element array with timestamp 0 sends only package.
        if (packages != null) {
            map.put("package", packages.toString());
        }
        if (timestamp > 0) {
            map.put("timestamp", String.valueOf(timestamp));
        }
        return map;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray json = new JSONArray(data);
            // Each entry is built and discarded; an exception from the constructor makes the whole
            // reply invalid.
            for (int i = 0; i < json.length(); i++) {
                AppLatestInfo bean = new AppLatestInfo(json.optJSONObject(i));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
