/*
 * Fetches the per-channel discount game list from "Game/<channel>_getDiscountList.json" and parses
 * its single reply object into BaseGameInfoBean items kept in a public list. The constructor also
 * hands a ProtocolDiscountList to setProtocolBase before any request is made.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolDiscountList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 折扣游戏列表
 */

public class ProtocolGetDiscountListGet extends ProtocolGetBaseWithCache {
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolGetDiscountListGet(Context context, CacheListener listener) {
        super(context, listener);
        // It is built with the arguments 0 and 10 and a null listener. The listener given to this
        // class is not passed on to it.
        ProtocolDiscountList protocolDiscountList = new ProtocolDiscountList(context, 0, 10, null);
        setProtocolBase(protocolDiscountList);
    }

    @Override
    public String getAction() {
        return "Game/" + getChannel() + "_getDiscountList.json";
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;

        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");
            // The list is cleared before the state check, so a non-200 reply returns ERROR with an
            // empty list.
            mDataList.clear();
            if (state == 200) {
                JSONArray jsonArrayGameList = jsonObject.optJSONArray("data");
                // The null check sits in the loop condition. A missing "data" skips the loop and
                // still yields state 200 with an empty list.
                for (int i = 0; jsonArrayGameList != null && i < jsonArrayGameList.length(); i++) {
                    BaseGameInfoBean item = new BaseGameInfoBean(jsonArrayGameList.optJSONObject(i));
                    mDataList.add(item);
                }
                result = new KeyValuePair<Integer, Object>(state, mDataList);
            }
        }
        return result;
    }
}
