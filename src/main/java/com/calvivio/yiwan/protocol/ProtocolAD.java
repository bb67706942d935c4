/*
 * A signed request for the ad list of one ad position, sent to module Ads with method getAdList
 * and the position id as position_id. isDataValid keeps nothing, so reading the list is left to
 * whoever holds the response.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告位广告列表（如首页轮播 75、首页第二组图 79）。
 * 返回 data：{"list": [AdBean...], "game_trial_url": "体验服地址"}，由所在的组合协议解析。
 */
public class ProtocolAD extends ProtocolBaseSignWithCache1 {

    private int adPositionId;

    public ProtocolAD(Context context, int adPositionId, IProtocolListener listener) {
        super(context, listener);
        this.adPositionId = adPositionId;
    }

    @Override
    protected String getModule() {
        return "Ads";
    }

    @Override
    protected String getMethodName() {
        return "getAdList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The int is sent as its decimal string, so position 75 becomes "75".
        params.put("position_id", String.valueOf(adPositionId));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // The data must be a JSON object. A top-level array or any other text that will not parse
        // makes the response invalid.
        try {
            new JSONObject(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
