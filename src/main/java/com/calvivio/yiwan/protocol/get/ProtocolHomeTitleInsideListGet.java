/*
 * Fetches the cached games of one column for a given title id and sort key, and parses the single
 * reply object into BaseGameInfoBean items. Both keys are fixed at construction and only shape the
 * path built in getAction. parseResult refills the public list.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取栏目下游戏(标签游戏)
 */
public class ProtocolHomeTitleInsideListGet extends ProtocolGetBaseWithCache {
    private String titleId;
    private String titleSort;
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolHomeTitleInsideListGet(Context context, String titleId, String titleSort, CacheListener listener) {
        super(context, listener);
        this.titleId = titleId;
        this.titleSort = titleSort;
    }

    @Override
    public String getAction() {
        // An empty or null sort falls back to "1". For example, titleId "7" with a null sort gives
        // "Game/<channel>_getHomeTitleInsideList_7_1.json".
        return "Game/" + CommonHelper.getChannel(context) + "_getHomeTitleInsideList_" + titleId + "_" + (TextUtils.isEmpty(titleSort) ? "1" : titleSort) + ".json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;
        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            // The list is emptied before the state check, so a non-200 reply returns ERROR with no
            // items.
            mDataList.clear();
            if (state == 200) {
                JSONArray jsonArrayGameList = jsonObject.optJSONArray("data");
                // The null check sits in the loop condition, so a missing "data" yields state 200
                // with an empty list.
                for (int i = 0; jsonArrayGameList != null && i < jsonArrayGameList.length(); i++) {
                    BaseGameInfoBean item = new BaseGameInfoBean(jsonArrayGameList.optJSONObject(i));
                    mDataList.add(item);
                }

                // The pair holds the field itself, not a copy, so the next parse changes what an
                // earlier caller holds.
                result = new KeyValuePair<Integer, Object>(state, mDataList);
            }
        }
        return result;
    }

}
