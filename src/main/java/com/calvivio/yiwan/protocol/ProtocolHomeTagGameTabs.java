/*
 * A signed request for the category tabs of one game-type page, sent to Games/getGameTabList with
 * activityType as type. isDataValid keeps nothing. It rejects the whole response unless every
 * element is an object whose id is "0" or a whole number.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 变态版/MOD版/GM版/满V版页顶部分类标签（type 5、6、8、9），data 为 [{id, name}]，
 * id 为 "0" 的是精选页，其余 id 为 Games/getGamesTags 的分类 id。
 * 与 ProtocolHomeTagGameTabsGet 配对使用，由它解析列表。
 */
public class ProtocolHomeTagGameTabs extends ProtocolBaseSignWithCache1 {

    private int activityType;

    public ProtocolHomeTagGameTabs(Context context, int activityType, IProtocolListener listener) {
        super(context, listener);
        this.activityType = activityType;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGameTabList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(activityType));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // A null or non-object element fails the whole list instead of being skipped.
                if (object == null) {
                    return false;
                }
                // 非精选页的 id 会被 Integer.parseInt 使用，必须是数字
                String id = object.optString("id");
                if (!"0".equals(id)) {
                    // The parsed value is thrown away. The call is made only for the exception it
                    // raises on a bad id.
                    Integer.parseInt(id);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
