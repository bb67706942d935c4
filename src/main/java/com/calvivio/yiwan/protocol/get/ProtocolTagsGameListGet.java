/*
 * Loads the games for one tag from a cached GET path built from CommonHelper's channel value and
 * the tag id. The reply is parsed as a top-level JSON array of BaseGameInfoBean entries.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 游戏标签
 */
public class ProtocolTagsGameListGet extends ProtocolGetBaseSignWithCache {
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();
    private int tagId;

    public ProtocolTagsGameListGet(Context context, int tagId, IProtocolCacheListener listener) {
        super(context, listener);
        this.tagId = tagId;
    }

    @Override
    public String getAction() {
        // The channel comes from CommonHelper.getChannel(context) rather than getChannelName().
        return "Games/" + CommonHelper.getChannel(context) + "_getGamesTags_" + tagId + ".json";
    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            // A reply that is not an array throws here, before the clear, so false is returned and
            // the previous list survives.
            JSONArray array = new JSONArray(jsonData);
            // The list is cleared first, so each parse replaces the entries already held.
            mDataList.clear();
            for (int i = 0; i < array.length(); i++) {
                mDataList.add(new BaseGameInfoBean(array.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
