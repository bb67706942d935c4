/*
 * Requests the game server list with empty params and parses each data element into a
 * GameRoomTitleBean, marking the first one as selected. parseResult returns a KeyValuePair of 200
 * and mData, or ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get 游戏开服表单信息
 */

public class ProtocolGameRoomList extends ProtocolBase {

    private String action = "Game/getGameRoomList";
    /**
     * Reused across parses and returned directly to callers.
     */
    public ArrayList<GameRoomTitleBean> mData = new ArrayList<>();

    public ProtocolGameRoomList(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        //单条数据
        JSONObject object = new JSONObject();
        JSONObject paramopbj = new JSONObject();
        try {
            object.put("action", action);
            object.put("params", paramopbj);

            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // The reply must be a single object; otherwise ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        if (state == 200) {
            // Cleared only when the state is 200, so a failed reply keeps the previous entries.
            mData.clear();
            JSONArray array = object.optJSONArray("data");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    GameRoomTitleBean roomTitleBean = new GameRoomTitleBean(array.optJSONObject(i));
                    // Only the first entry starts selected; with three entries, index 0 has select
                    // true and indexes 1 and 2 keep the bean's own value.
                    if (i == 0) {
                        roomTitleBean.select = true;
                    }
                    mData.add(roomTitleBean);
                }
            }
            // A missing data array gives an empty list that still counts as success.
            return new KeyValuePair<Integer, Object>(state, mData);
        }
        return ERROR;
    }
}
