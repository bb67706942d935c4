/*
 * Loads one activity's details and a page of its games in a single composite request, and on
 * success turns the combined reply into an ActivityBean and a list of game beans held in public
 * fields. The constructor registers the two sub-requests in order, and onCompositeSuccess reads
 * reply slot 0 as the activity and slot 1 as the game list, so the two orders must stay in step.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.ActivityDetailsGameBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolActivityDetailGameList;
import com.calvivio.yiwan.protocol.ProtocolActivityList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolCompActivity.java
 * @Description: 活动详情
 */

public class ProtocolCompActivity extends ProtocolCompositeBaseSignWithCache {

    public ArrayList<ActivityDetailsGameBean> mGameList;
    public ActivityBean mActivityBean;

    private int activityId;

    /**
     * The same activityId feeds both sub-requests, so the activity and its games always belong
     * together.
     */
    public ProtocolCompActivity(Context context, int activityId, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        mGameList = new ArrayList<>();
        this.activityId = activityId;
        addProtocols(
                new ProtocolActivityList(context, activityId, null),
                new ProtocolActivityDetailGameList(context, this.activityId, 0, 15, null));
    }

    /**
     * Returns false only when the whole reply array is null; a missing slot just leaves the
     * matching field untouched, and true is still returned.
     */
    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        if (array != null) {

            JSONObject jsonObject1 = array.optJSONObject(0);
            if (jsonObject1 != null) {
                JSONObject dataObject = jsonObject1.optJSONObject("data");
                // The ActivityBean is built even when "data" is absent, so its constructor
                // receives null in that case.
                mActivityBean = new ActivityBean(dataObject);
            }

            JSONObject jsonObject = array.optJSONObject(1);
            if (jsonObject != null) {
                JSONObject listData = jsonObject.optJSONObject("data");
                JSONArray jsonArray = listData != null ? listData.optJSONArray("list") : null;
                if (jsonArray != null) {
                    // Games are appended without clearing, so a second success on the same
                    // instance adds to the earlier list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActivityDetailsGameBean bean = new ActivityDetailsGameBean(jsonArray.optJSONObject(i));
                        mGameList.add(bean);
                    }
                }
            }
            return true;
        }

        return false;
    }
}
