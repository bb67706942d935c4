/*
 * Requests one page of games for a topic from the Games module's getTopicGame method and parses
 * the reply into a reusable list. getModule, getMethodName and getParams supply the request's
 * module, method and parameters. isDataValid turns the reply's list array into
 * ActivityDetailsGameBean objects held in mDataList, where the caller reads them.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.ActivityDetailsGameBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情
 *
 */
public class ProtocolActivityDetailGameList extends ProtocolBaseSignWithCache1 {
    private int topicId;

    /**
     * The defaults 0 and 20 are always overwritten by the constructor, the only one shown, so
     * start and size come from the caller.
     */
    private int start=0;
    private int size=20;
    public ProtocolActivityDetailGameList(Context c , int topicId, int start, int count,IProtocolListener listener) {
        super(c, listener);

        this.topicId=topicId;

        this.start = start;
        this.size=count;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getTopicGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> map=new HashMap<String, String>();
        // All three values are sent as decimal strings; e.g. topicId 7, start 20, count 20 gives
        // topic_id=7, start=20, size=20.
        map.put("topic_id",String.valueOf(topicId));
        map.put("start",String.valueOf(start));
        map.put("size",String.valueOf(size));
        return map;
    }

    /**
     * Public and filled in place; it holds only the most recent page because isDataValid clears it
     * before adding.
     */
    public ArrayList<ActivityDetailsGameBean> mDataList=new ArrayList<ActivityDetailsGameBean>();

    @Override
    protected boolean isDataValid(String data) {
        try {
            // A null or empty reply skips parsing and still returns true, leaving mDataList as an
            // earlier call left it.
            if(!TextUtils.isEmpty(data)){

                JSONObject jsonObject=new JSONObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                // A reply object without a list array also returns true with mDataList unchanged;
                // the list is cleared only when a new array is present.
                if (jsonArray != null) {
                    mDataList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ActivityDetailsGameBean gameInfo = new ActivityDetailsGameBean(jsonArray.optJSONObject(i));
                        mDataList.add(gameInfo);
                    }
                }
            }
            return  true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
