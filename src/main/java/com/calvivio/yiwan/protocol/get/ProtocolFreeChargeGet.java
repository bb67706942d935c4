/*
 * Fetches the cached free-charge game list for one charge type and parses the single reply object
 * into BaseGameInfoBean items kept in a public list. The constructor fixes the charge type,
 * getAction puts it in the path, and parseResult refills the list.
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

public class ProtocolFreeChargeGet extends ProtocolGetBaseWithCache {
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();
    /**
     * Fixed at construction, this is the only value that makes the path differ between instances.
     */
    private int chargeType;

    public ProtocolFreeChargeGet(Context context, int chargeType, CacheListener listener) {
        super(context, listener);
        this.chargeType = chargeType;
    }

    @Override
    public String getAction() {
        // For chargeType 2 the path is "Game/<channel>_getFreeCharge_2.json", with the channel
        // taken from CommonHelper.
        return "Game/" + CommonHelper.getChannel(context) + "_getFreeCharge_" + chargeType + ".json";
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
                // A 200 reply with no "data" still succeeds, with zero items.
                result = new KeyValuePair<Integer, Object>(state, mDataList);
            }
        }

        return result;
    }
}
