/*
 * A signed request for the category tabs of the online-game page, sent to Games/getWebGameListV31
 * with type passed as given. isDataValid keeps nothing. It accepts the data only when it is a JSON
 * array in which every element is a JSON object, and an empty array passes.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网游页顶部分类标签，data 为 [{id, name, is_discount}]，id 为 "0" 的是精选页。
 * 与 ProtocolHomeTagOnlineGameTabsGet 配对使用，由它解析列表。
 */
public class ProtocolHomeTagOnlineGameTabs extends ProtocolBaseSignWithCache1 {

    private String type;

    public ProtocolHomeTagOnlineGameTabs(Context context, String type, IProtocolListener listener) {
        super(context, listener);
        this.type = type;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getWebGameListV31";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // 配对的解析要求每个元素都是对象
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // get is used with an instanceof check, so strings, numbers and JSON null all fail
                // the check instead of being skipped.
                if (!(array.get(i) instanceof JSONObject)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
