/*
 * Loads a page of RequireNewsBean entries for one game from Game/getRequireNews. generateParams
 * sends the game id, start offset and page size in one action request. parseResult clears the
 * shared mRequireNewsBeanList, rebuilds it from the data array, and returns it paired with state
 * 200.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.RequireNewsBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明： 游戏必读资讯
 */
public class ProtocolGetGameRequireNews extends ProtocolBase {
    /**
     * The same list object is returned on every success, so a caller keeping it sees the next
     * parse empty and refill it.
     */
    public ArrayList<RequireNewsBean> mRequireNewsBeanList = new ArrayList<RequireNewsBean>();
    private final String action = "Game/getRequireNews";
    private String gameId;
    private int start;
    private int size;

    public ProtocolGetGameRequireNews(Context context,  String gameId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
        this.gameId = gameId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        // The catch covers any Exception. Because the request object is appended last, a failure
        // yields an empty array.
        JSONObject params = new JSONObject();
        try {
            json.put("action",action);
            params.put("gameId",gameId);
            params.put("start",start);
            params.put("size",size);

            json.put("params", params);
            jsonArray.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        // ERROR is kept for a null response, a length other than one, or a state other than 200,
        // including a missing state that reads as 0.
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            mRequireNewsBeanList.clear();
            if (state == 200) {
                JSONArray array = resultObj.optJSONArray("data");
                // Under state 200, a missing data array still succeeds with an empty list.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        mRequireNewsBeanList.add(new RequireNewsBean(array.optJSONObject(i)));
                    }
                }
                pair = new KeyValuePair<Integer, Object>(state, mRequireNewsBeanList);
            }
        }
        return pair;
    }
}
