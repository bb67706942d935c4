/*
 * Fetches community zone headers and a post list in one composite call and, on success, parses the
 * two responses into mDataZoneList and mDataPostList. Entry 0 of the result array feeds the zone
 * list and entry 1 the post list, matching the order given to addProtocols. The post request is
 * built with a "create_time" argument.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.protocol.ProtocolCommunityZoneList;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Comment：社区主页
 */
public class ProtocolMainCommunity extends ProtocolCompositeBaseSignWithCache {

    /**
     * These public lists are refilled in place, so callers holding them see each update.
     */
    public ArrayList<MainCommunityHeaderBean> mDataZoneList = new ArrayList<MainCommunityHeaderBean>();
    public ArrayList<MainCommunityBean> mDataPostList = new ArrayList<MainCommunityBean>();

    public ProtocolMainCommunity(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        addProtocols(new ProtocolCommunityZoneList(context, "1", null),
                new ProtocolCommunityPostList(context, "create_time", 0, 15, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // A missing result entry makes the chained opt calls throw NullPointerException, which is
        // caught below and returned as false; the zone list may already hold new data by then.
        try{
            //====================================1.
            JSONArray dataZone = array.optJSONObject(0).optJSONArray("data");
            // Clearing only when a data array came back keeps the old zone headers if the field is
            // missing.
            if(dataZone != null){
                mDataZoneList.clear();
                for(int i = 0; i < dataZone.length(); i++){
                    MainCommunityHeaderBean manageBean = new MainCommunityHeaderBean(dataZone.optJSONObject(i));
                    mDataZoneList.add(manageBean);
                }
            }
            //===================================2.
            JSONArray dataPost = array.optJSONObject(1).optJSONArray("data");
            // Posts follow the same rule: an absent data array leaves mDataPostList untouched,
            // while an empty array clears it.
            if(dataPost != null){
                mDataPostList.clear();
                for(int i = 0; i < dataPost.length(); i ++){
                    MainCommunityBean bean = new MainCommunityBean(dataPost.optJSONObject(i));
                    mDataPostList.add(bean);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
