/*
 * A signed request for a featured page, Games/getJingXuanGames, with the page kind sent as type.
 * isDataValid stores nothing and only requires the data to be a JSON array, so the caller reads
 * the raw response itself.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 精选页数据（1 修改版精选，2 网游精选）。data 为按位置排列的数组，由 MobJingXuanFragment 解析。
 */
public class ProtocolGetJingXuanGames extends ProtocolBaseSignWithCache1 {

    private int gameType;

    public ProtocolGetJingXuanGames(Context context, int gameType, IProtocolListener listener) {
        super(context, listener);
        this.gameType = gameType;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // gameType is sent as its decimal string, so 2 becomes "2".
        params.put("type", String.valueOf(gameType));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // A JSON object or an empty string makes the response invalid. An empty array passes.
            new JSONArray(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getJingXuanGames";
    }
}
