/*
 * Fetches either a page of topics or one topic's detail from the Topic module's getTopicList
 * method, depending on which constructor built the object. A positive activityId switches both
 * getParams and isDataValid into detail mode. Otherwise the type, start and size fields drive a
 * paged list request. List replies fill mActivityList, and detail replies set mActivityDetail.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 * 活动详情
 *
 */
public class ProtocolActivityList extends ProtocolBaseSignWithCache1 {
    private int start=0;
    /**
     * Left at 0 when the detail constructor is used, since that path never sends it.
     */
    private int size;

    private int type;
    private  int activityId;
    public ProtocolActivityList(Context c ,  int type,int start, int count,IProtocolListener listener) {
        super(c, listener);
        this.type=type;
        this.start = start;
        this.size=count;
    }
    /**
     * Detail mode: type, start and size keep their defaults, and activityId must be above zero or
     * getParams falls back to a list request.
     */
    public ProtocolActivityList(Context c , int activityId,IProtocolListener listener) {
        super(c, listener);
        this.activityId=activityId;
    }


    @Override
    protected String getModule() {
        return "Topic";
    }

    @Override
    protected String getMethodName() {
        return "getTopicList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> map=new HashMap<String, String>();
        // Zero or negative means list mode; e.g. activityId 0, type 2, start 0, count 10 sends
        // type=2, start=0, size=10, whereas activityId 5 sends only id=5.
        if(activityId<=0){
            map.put("type",String.valueOf(type));
            map.put("start",String.valueOf(start));
            map.put("size",String.valueOf(size));
        }else{
            map.put("id",String.valueOf(activityId));
        }

        return map;
    }

    public ActivityBean mActivityDetail;
    public ArrayList<ActivityBean> mActivityList=new ArrayList<ActivityBean>();

    @Override
    protected boolean isDataValid(String data) {
        try {
            // List mode needs a bare JSON array and detail mode a JSON object; the wrong shape
            // throws and the method returns false.
            if(activityId<=0){
                JSONArray jsonArray=new JSONArray(data);
                // Cleared only after the array parses, so a malformed reply leaves the previous
                // list intact.
                mActivityList.clear();
                for(int i=0;i<jsonArray.length();i++){
                    ActivityBean activityBean=new ActivityBean(jsonArray.optJSONObject(i));
                    mActivityList.add(activityBean);
                }
            }else{
                JSONObject jsonObject=new JSONObject(data);
                mActivityDetail = new ActivityBean(jsonObject);
            }
            return  true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
