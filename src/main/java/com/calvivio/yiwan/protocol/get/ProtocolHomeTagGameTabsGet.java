/*
 * A cached GET of the tab list as a static JSON file, whose path is built from the channel name
 * and the page type. parseSuccessData turns the array into maps of id and name strings in
 * mTabDataList, which the caller reads.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 变态版/MOD版等页的分类标签，配对 ProtocolHomeTagGameTabs。
 * mTabDataList 每项为 {id, name}
 */
public class ProtocolHomeTagGameTabsGet extends ProtocolGetBaseSignWithCache {

    public ArrayList<Map<String, String>> mTabDataList = new ArrayList<>();

    private int activityType;

    public ProtocolHomeTagGameTabsGet(Context context, int activityType, IProtocolCacheListener listener) {
        super(context, listener);
        this.activityType = activityType;
    }

    @Override
    public String getAction() {
        // For example, a channel name of "abc" with type 5 gives
        // "Games/abc_getGameTabList_5.json".
        return "Games/" + getChannelName() + "_getGameTabList_" + activityType + ".json";
    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // The maps go into a local list first and are copied in only after every element has
            // succeeded. A bad element therefore leaves the previous tabs as they were instead of
            // half replacing them.
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws on an element that is not an object, and that fails the
                // whole parse.
                JSONObject object = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                // optString gives "" for a missing key, so every map holds both id and name.
                map.put("id", object.optString("id"));
                map.put("name", object.optString("name"));
                list.add(map);
            }
            mTabDataList.clear();
            mTabDataList.addAll(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
