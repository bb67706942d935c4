/*
 * Loads the online-game ranking from a cached GET path chosen by rank mode and rank type. The
 * public mDataList is filled with BaseGameInfoBean entries from the reply's "list" array.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :在线游戏获取游戏列表
 */
public class ProtocolOnlineGameGet extends ProtocolGetBaseSignWithCache {
    private int rankType;//排行类型
    private int rankMode;//排序方式
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolOnlineGameGet(Context context, int rankType, int rankMode, IProtocolCacheListener listener) {
        super(context, listener);
        this.rankType = rankType;
        this.rankMode = rankMode;
    }

    @Override
    public String getAction() {
        // Mode 2 always uses the fixed suffix "_getYwGameRank_2_51" and ignores rankType. Any
        // other mode embeds rankType, so mode 1 with type 4 and channel "abc" gives
        // "Games/abc_getYwGameRank_1_4.json".
        if (rankMode == 2) {
            return "Games/" + getChannelName() + "_getYwGameRank_2_51.json";
        } else {
            return "Games/" + getChannelName() + "_getYwGameRank_1_" + rankType + ".json";
        }

    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            // An empty reply, or one without "list", returns true and keeps the entries from the
            // previous parse, because the clear happens only after the array is found. Only a
            // reply that fails to parse gives false.
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject object = new JSONObject(jsonData);
                JSONArray array = object.optJSONArray("list");
                if (array != null) {
                    mDataList.clear();
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        BaseGameInfoBean bean = new BaseGameInfoBean(obj);
                        mDataList.add(bean);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
