/*
 * Fetches the ranking navigation entries through "Game/getRankNavigation", which takes no
 * parameters, so an empty params object is sent. parseResult clears mDataList on each
 * single-element reply and, for state 200, fills it with one RankNavigationBean per element of the
 * data array. The same list instance is returned inside the KeyValuePair and stays readable from
 * mDataList afterwards.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRankingNavigation extends ProtocolBase {

    private String action = "Game/getRankNavigation";

    /**
     * Reused across calls: the list is cleared, not replaced, so any reference held elsewhere sees
     * the newest contents.
     */
    public ArrayList<RankNavigationBean> mDataList = new ArrayList<RankNavigationBean>();

    public ProtocolRankingNavigation(Context context, ResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            jsonObject.put("action", action);
            jsonObject.put("params", param);
            params.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        KeyValuePair<Integer, Object> result;
        if (resultArray != null && resultArray.length() == 1) {
            JSONObject job = resultArray.optJSONObject(0);
            int state = job.optInt("state");
            // Cleared before the state check, so a non-200 reply leaves the list empty and returns
            // ERROR rather than the server's message.
            mDataList.clear();
            if (state == 200) {
                JSONArray array = job.optJSONArray("data");
                for(int i = 0; i < array.length(); i++) {
                    mDataList.add(new RankNavigationBean(array.optJSONObject(i)));
                }
                result = new KeyValuePair<>(state, mDataList);
            } else
                result = ERROR;
        } else
            result = ERROR;

        return result;
    }
}
