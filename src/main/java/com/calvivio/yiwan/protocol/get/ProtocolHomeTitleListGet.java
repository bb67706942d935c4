/*
 * Fetches the cached game list for one column title and parses the single reply object into
 * BaseGameInfoBean items held in a public list. The title id is fixed at construction, getAction
 * puts it in the path, and parseResult refills the list.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取栏目下游戏
 */
public class ProtocolHomeTitleListGet extends ProtocolGetBaseWithCache {
    private String titleId;
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolHomeTitleListGet(Context context, String titleId, CacheListener listener) {
        super(context, listener);
        // The id is read only by getAction.
        this.titleId = titleId;
    }

    @Override
    public String getAction() {
        // For titleId "7" the path is "Game/<channel>_getHomeTitleList_7.json". No sort key is
        // added here, unlike the inside-list request.
        return "Game/" + CommonHelper.getChannel(context) + "_getHomeTitleList_" + titleId + ".json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;
        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            // The list is emptied before the state check, so a non-200 reply returns ERROR with an
            // empty list.
            mDataList.clear();
            if (state == 200) {
                JSONArray jsonArrayGameList = jsonObject.optJSONArray("data");
                if (jsonArrayGameList != null) {
                    for (int i = 0; i < jsonArrayGameList.length(); i++) {
                        BaseGameInfoBean item = new BaseGameInfoBean(jsonArrayGameList.optJSONObject(i));
                        mDataList.add(item);
                    }
                }
                // The result is set even when "data" is missing, giving a 200 result with no
                // items.
                result = new KeyValuePair<Integer, Object>(state, mDataList);
            }
        }
        return result;
    }

}
