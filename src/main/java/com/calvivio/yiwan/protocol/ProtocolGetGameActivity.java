/*
 * Loads a page of activities for one game. generateParams sends the game id, start and size under
 * Game/getGameActivity. parseResult clears the shared mActivityBeanList, builds one ActivityBean
 * per data element, and returns the list when the state is 200. The list object itself is never
 * replaced, so holders of it see each refill.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明： 游戏活动列表
 */
public class ProtocolGetGameActivity extends ProtocolBase {
    public ArrayList<ActivityBean> mActivityBeanList = new ArrayList<ActivityBean>();
    private final String action = "Game/getGameActivity";
    private String gameId;
    private int start;
    private int size;

    public ProtocolGetGameActivity(Context context, String gameId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
        this.gameId = gameId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("gameId",gameId);
            params.put("start",start);
            params.put("size",size);
            json.put("action", action);
            json.put("params", params);
            jsonArray.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            // Cleared before the state check, so a one-element non-200 response leaves the list
            // empty while the result stays ERROR.
            mActivityBeanList.clear();
            if (state == 200) {
                JSONArray array = resultObj.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        ActivityBean bean = new ActivityBean(array.optJSONObject(i));
                        // Each bean's nested game id is set to the id this request was made for,
                        // overwriting whatever the bean's constructor read. This requires gameBean
                        // to be non-null after construction.
                        bean.gameBean.gameId = gameId;
                        mActivityBeanList.add(bean);
                    }
                }
                pair = new KeyValuePair<Integer, Object>(state, mActivityBeanList);
            }
        }
        return pair;
    }
}
