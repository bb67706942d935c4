/*
 * Loads the community search page's data in one composite request: the zone list of type
 * LayoutCommunityTitle.ZONE_CUREENT_TYPE and the hot search words. Slot 0 fills mDataZoneList with
 * MainCommunityHeaderBean items, and slot 1 fills mDataHotWordsList with plain strings.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolCommentHotWords;
import com.calvivio.yiwan.protocol.ProtocolCommunityZoneList;
import com.calvivio.yiwan.widget.LayoutCommunityTitle;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolGetSearchCommunityData.java
 * @Description: 社区搜索页数据
 */

public class ProtocolGetSearchCommunityData extends ProtocolCompositeBaseSignWithCache {


    // 圈子
    public ArrayList<MainCommunityHeaderBean> mDataZoneList;
    //热门搜索
    public ArrayList<String> mDataHotWordsList;

    public ProtocolGetSearchCommunityData(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        mDataZoneList = new ArrayList<>();
        mDataHotWordsList = new ArrayList<>();
        addProtocols(
                // 圈子列表
                new ProtocolCommunityZoneList(context, LayoutCommunityTitle.ZONE_CUREENT_TYPE, null),
                // 热词
                new ProtocolCommentHotWords(context, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // If a slot is not an object, the chained call throws, the error is printed and the method
        // returns false. When slot 1 fails, mDataZoneList has already been refreshed.
        try {
            // 圈子
            JSONArray dataArray = array.optJSONObject(0).optJSONArray("data");

            // A missing "data" array keeps the previous zones.
            if (dataArray != null) {
                mDataZoneList.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    MainCommunityHeaderBean bean = new MainCommunityHeaderBean(dataArray.optJSONObject(i));
                    mDataZoneList.add(bean);
                }
            }

            // 热搜
            JSONArray wordArray = array.optJSONObject(1).optJSONArray("data");

            if (wordArray != null) {
                mDataHotWordsList.clear();
                for (int i = 0; i < wordArray.length(); i++) {
                    // optString turns each entry into text, so a numeric entry such as 5 becomes
                    // "5".
                    mDataHotWordsList.add(wordArray.optString(i));
                }
            }


            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
