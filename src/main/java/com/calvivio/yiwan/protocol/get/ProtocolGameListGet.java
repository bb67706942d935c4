/*
 * Loads a game ranking for a given rank type from a cached GET path. Each entry of the reply's
 * "list" array becomes a BaseGameInfoBean in the public mDataList.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGameListGet extends ProtocolGetBaseSignWithCache {
    private int rankType;
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolGameListGet(Context context, int rankType, IProtocolCacheListener listener) {
        super(context, listener);
        this.rankType = rankType;
    }

    @Override
    public String getAction() {
        return "Games/" + getChannelName() + "_getGameRank_" + rankType + ".json";
    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            JSONArray array;
            JSONObject obj;
            // A reply that is not a JSON object throws before this point, so it returns false and
            // keeps the old entries. A valid object without "list" is cleared here and returns
            // true with an empty mDataList.
            mDataList.clear();
            array = object.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    BaseGameInfoBean bean = new BaseGameInfoBean(obj);
                    mDataList.add(bean);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
