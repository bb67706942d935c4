/*
 * Fetches the ranking navigation tabs through the cached GET base class, which receives the
 * context and cache listener unchanged. getAction names the channel-specific JSON resource.
 * parseResult turns the reply into a list of RankNavigationBean items, paired with the reply
 * state.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜导航标签（get缓存版，失败时走配对的 ProtocolRankingNavigation）
 */
public class ProtocolRankingNavigationGet extends ProtocolGetBaseWithCache {

    /**
     * This list is reused across parses. It is cleared only when a reply with state 200 carries a
     * data array, so a failed parse leaves the previous items in place. Each successful result
     * pair holds this same list object, not a copy.
     */
    private ArrayList<RankNavigationBean> mDataList = new ArrayList<RankNavigationBean>();

    public ProtocolRankingNavigationGet(Context context, CacheListener listener) {
        super(context, listener);
    }

    @Override
    public String getAction() {
        // The channel returned by getChannel becomes part of the file name. For example, channel
        // "abc" gives "Game/abc_getRankNavigation.json".
        return "Game/" + getChannel() + "_getRankNavigation.json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;
        // Only a reply array holding exactly one object is read. Any other length, a state other
        // than 200 (a missing state reads as 0), or a missing data array leaves the result as
        // ERROR.
        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            if (state == 200) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    mDataList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        mDataList.add(new RankNavigationBean(array.optJSONObject(i)));
                    }
                    result = new KeyValuePair<Integer, Object>(state, mDataList);
                }
            }
        }
        return result;
    }
}
