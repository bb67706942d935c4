/*
 * Loads a topic list from a cached GET path built from the channel name and the list type. The
 * JSON array in the reply is parsed into ActivityBean entries held in the public mData.
 */
package com.calvivio.yiwan.protocol.get;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

import java.util.ArrayList;

import org.json.JSONArray;

public class ProtocolActivityListGet extends ProtocolGetBaseSignWithCache {
    private int topicListType;
    public ArrayList<ActivityBean> mData = new ArrayList<>();

    public ProtocolActivityListGet(Context context, int topicListType, IProtocolCacheListener listener) {
        super(context, listener);
        this.topicListType = topicListType;
    }

    @Override
    public String getAction() {
        // For list type 3 and channel "abc", the path is "Topic/abc_getTopicList_3.json".
        return "Topic/" + getChannelName() + "_getTopicList_" + topicListType + ".json";
    }

    @Override
    public boolean parseSuccessData(String jsonData) {
        try {
            JSONArray array = new JSONArray(jsonData);
            if (mData != null) {
                mData.clear();
                for (int i = 0; i < array.length(); i++) {
                    ActivityBean activityBean = new ActivityBean(array.optJSONObject(i));
                    mData.add(activityBean);
                }
            }
            // An empty array clears mData and still returns false, so a reply with no topics is
            // reported as a failure.
            if (mData != null && mData.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
