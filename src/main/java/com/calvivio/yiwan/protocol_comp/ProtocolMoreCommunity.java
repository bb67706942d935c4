/*
 * Loads two sets of community zone headers in one composite call. The first request uses "mine"
 * and fills mDataMineZoneList; the second uses "-1" with extra numeric arguments and fills
 * mDataAllZoneList. Both sets are built as MainCommunityHeaderBean, and the parser tells them
 * apart only by their position in the result array.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolCommunityZoneList;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Comment：更多分区数据
 */
public class ProtocolMoreCommunity extends ProtocolCompositeBaseSignWithCache {

    public ArrayList<MainCommunityHeaderBean> mDataMineZoneList = new ArrayList<MainCommunityHeaderBean>();
    public ArrayList<MainCommunityHeaderBean> mDataAllZoneList = new ArrayList<MainCommunityHeaderBean>();

    public ProtocolMoreCommunity(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        // Both requests use the same protocol class, so swapping them here would silently swap the
        // two lists.
        addProtocols(new ProtocolCommunityZoneList(context, "mine", null),
                new ProtocolCommunityZoneList(context, "-1", 0, 30, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // Any exception, including a NullPointerException from a missing entry, returns false; the
        // first list may already be updated when the second section fails.
        try{
            //====================================1.我的
            JSONArray dataMineZone = array.optJSONObject(0).optJSONArray("data");
            // A list is cleared only when a new data array exists; for example, a response without
            // "data" keeps the previous mine list visible.
            if(dataMineZone != null){
                mDataMineZoneList.clear();
                for(int i = 0; i < dataMineZone.length(); i++){
                    MainCommunityHeaderBean manageBean = new MainCommunityHeaderBean(dataMineZone.optJSONObject(i));
                    mDataMineZoneList.add(manageBean);
                }
            }
            //===================================2.所有
            JSONArray dataAllZone = array.optJSONObject(1).optJSONArray("data");
            if(dataAllZone != null){
                mDataAllZoneList.clear();
                for(int i = 0; i < dataAllZone.length(); i ++){
                    MainCommunityHeaderBean bean = new MainCommunityHeaderBean(dataAllZone.optJSONObject(i));
                    mDataAllZoneList.add(bean);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
