/*
 * Loads the cached list of game-room titles for the app's channel and parses the one reply object
 * into GameRoomTitleBean items. parseResult marks the first title as selected, so anything reading
 * mData starts with index 0 chosen.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏资讯标题列表
 */
public class ProtocolGameRoomListGet extends ProtocolGetBaseWithCache {

    /**
     * The same instance is returned inside the result pair, so its contents change on the next
     * successful parse.
     */
    public ArrayList<GameRoomTitleBean> mData = new ArrayList<>();

    public ProtocolGameRoomListGet(Context context, CacheListener listener) {
        super(context, listener);
    }

    @Override
    public String getAction() {
        return "Game/" + CommonHelper.getChannel(context) + "_getGameRoomList.json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;

        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            if (state == 200) {
                // The list is cleared only on state 200. Any other state keeps the previous titles
                // and returns ERROR.
                mData.clear();
                JSONArray jsonArrayGameList = jsonObject.optJSONArray("data");
                if (jsonArrayGameList != null) {
                    for (int i = 0; i < jsonArrayGameList.length(); i++) {
                        GameRoomTitleBean item = new GameRoomTitleBean(jsonArrayGameList.optJSONObject(i));
                        // Only the first entry is preselected, and an empty "data" array selects
                        // nothing.
                        if (i == 0) {
                            item.select = true;
                        }
                        mData.add(item);
                    }
                }
                // This succeeds even when "data" is absent, giving an empty list.
                result = new KeyValuePair<Integer, Object>(state, mData);
            }
        }
        return result;
    }
}
