/*
 * Reads the cached rank file "Game/<channel>_getRank_6.json" and parses its single reply object
 * into recommended BaseGameInfoBean items. As with the discount list, the constructor passes a
 * ProtocolGetEveryoneDownload to setProtocolBase. parseResult replaces the list only when the
 * reply carries at least one game.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolGetEveryoneDownload;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大家都在下的推荐游戏
 */

public class ProtocolGetEveryoneDownloadCache extends ProtocolGetBaseWithCache {
    public ArrayList<BaseGameInfoBean> mRecommendGames = new ArrayList<>();

    public ProtocolGetEveryoneDownloadCache(Context context, CacheListener listener) {
        super(context, listener);
        // It is built with the arguments 0 and 5 and a null listener.
        ProtocolGetEveryoneDownload protocolGetEveryoneDownload = new ProtocolGetEveryoneDownload(context, 0, 5, null);
        setProtocolBase(protocolGetEveryoneDownload);
    }

    @Override
    public String getAction() {
        return "Game/" + getChannel() + "_getRank_6.json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;

        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            // Any other state returns ERROR and keeps the list as it was.
            if (state == 200) {
                JSONArray array = jsonObject.optJSONArray("data");

                // An absent or empty "data" array returns ERROR and keeps the previous games. The
                // other lists in this package succeed with an empty list in that case.
                if (array != null && array.length() > 0) {
                    mRecommendGames.clear();
                    for (int i = 0; i < array.length(); i++) {
                        BaseGameInfoBean item = new BaseGameInfoBean(array.optJSONObject(i));
                        // Appends to mRecommendGames, which is emptied before this loop.
                        mRecommendGames.add(item);
                    }

                    // The pair holds the field itself, so callers see later refills.
                    result = new KeyValuePair<Integer, Object>(state, mRecommendGames);
                }
            }
        }
        return result;
    }
}
