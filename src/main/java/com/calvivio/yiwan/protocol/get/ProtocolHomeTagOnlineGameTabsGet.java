/*
 * Fetches the tab list for the online-game screen from a cached GET path named by the channel.
 * Each element of the reply array becomes a map with the keys "id", "name" and "isDiscount".
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Description :在线游戏
 */
public class ProtocolHomeTagOnlineGameTabsGet extends ProtocolGetBaseSignWithCache{
    public ArrayList<Map<String,String>> mTabDataList=new ArrayList<>();
    public ProtocolHomeTagOnlineGameTabsGet(Context context, IProtocolCacheListener listener) {
        super(context, listener);
    }
    @Override
    public String getAction() {
        return "Games/"+getChannelName()+"_getWebGameListV31.json";
    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            // Clearing comes before parsing, so a malformed reply empties the tabs and returns
            // false.
            mTabDataList.clear();
            JSONArray jsonArray=new JSONArray(jsonData);
            for(int i=0;i<jsonArray.length();i++){
                Map<String,String> map=new HashMap<>();
                map.put("id",jsonArray.optJSONObject(i).optString("id"));
                map.put("name",jsonArray.optJSONObject(i).optString("name"));
                // The reply field "is_discount" is stored under the key "isDiscount", so readers
                // of mTabDataList must use the latter key.
                map.put("isDiscount",jsonArray.optJSONObject(i).optString("is_discount"));
                mTabDataList.add(map);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
