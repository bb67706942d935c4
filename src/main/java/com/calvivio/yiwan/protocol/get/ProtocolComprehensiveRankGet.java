/*
 * Reads a cached rank list from the per-channel path "Game/<channel>_getRank_5.json" and turns its
 * single reply object into BaseGameInfoBean items. It sends no request body. getAction names the
 * path and parseResult fills the public list the caller reads.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综合排行榜好游戏
 */

public class ProtocolComprehensiveRankGet extends ProtocolGetBaseWithCache {
    public List<BaseGameInfoBean> mBaseGameInfoes = new ArrayList<>();

    public ProtocolComprehensiveRankGet(Context context, CacheListener listener) {
        super(context, listener);
    }

    @Override
    public JSONArray generateParams() {
        // No body is sent, so only the path from getAction identifies the data.
        return null;
    }

    @Override
    public String getAction() {
        return "Game/" + getChannel() + "_getRank_5.json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;

        if (jsonResultList != null && jsonResultList.length() == 1) {
            // The list is emptied as soon as a one-object reply arrives and before the state is
            // checked. A non-200 reply or an absent "data" array leaves it empty and returns
            // ERROR.
            mBaseGameInfoes.clear();

            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            if (state == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BaseGameInfoBean item = new BaseGameInfoBean(jsonArray.optJSONObject(i));
                        mBaseGameInfoes.add(item);
                    }

                    // The result is set only when "data" is present. An empty array still gives
                    // state 200 with an empty list.
                    result = new KeyValuePair<Integer, Object>(state, mBaseGameInfoes);
                }
            }
        }

        return result;
    }
}
