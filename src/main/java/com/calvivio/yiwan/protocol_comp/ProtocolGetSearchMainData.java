/*
 * Combines three requests (hot search terms, a game list and categories) into one composite call,
 * then parses the composite's JSON array into three public lists that callers read afterwards.
 * Parsing goes by position: entry 0 fills mList, entry 1 fills mDataList and entry 2 fills
 * mClassifyList, matching the order the constructor passes to addProtocols. Returning false from
 * onCompositeSuccess signals a failed parse to the base class.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.ProtocolGetCategoryHasTagComposite;
import com.calvivio.yiwan.protocol.ProtocolSearchHot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *  获得搜索组合数据
 */
public class ProtocolGetSearchMainData extends ProtocolCompositeBaseSignWithCache {

    /**
     * Each list is created once and refilled in place by onCompositeSuccess, so a caller holding
     * the reference sees updated contents rather than a new list object.
     */
    public List<HotSearchBean> mList = new ArrayList<HotSearchBean>();
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
    public List<CategoryBean> mClassifyList = new ArrayList<CategoryBean>();

    public ProtocolGetSearchMainData(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        // The order of these three protocols decides which array index onCompositeSuccess reads
        // for each section, so reordering them here requires reordering the parsing.
        addProtocols(new ProtocolSearchHot(context, 0, 4, null),
                new ProtocolGameList(context, 52, 2, 0, 4, null),
                new ProtocolGetCategoryHasTagComposite(context, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // If an entry is missing, optJSONObject returns null and the chained call throws
        // NullPointerException, which the catch turns into false; sections parsed before the throw
        // keep their new contents.
        try {
            //===================1.
            JSONArray hotJson = array.optJSONObject(0).optJSONArray("data");
            // A list is cleared only when its new data array exists, so an absent "data" field
            // keeps the previous contents, while an empty array empties the list.
            if(hotJson != null){
                mList.clear();
                for(int i = 0; i < hotJson.length(); i ++){
                    HotSearchBean hotBean = new HotSearchBean(hotJson.optJSONObject(i));
                    mList.add(hotBean);
                }
            }
            //===================2.
            JSONArray gameJson = array.optJSONObject(1).optJSONObject("data").optJSONArray("list");
            if(gameJson != null){
                mDataList.clear();
                for(int i = 0; i < gameJson.length(); i ++){
                    BaseGameInfoBean gameBean = new BaseGameInfoBean(gameJson.optJSONObject(i));
                    mDataList.add(gameBean);
                }
            }
            //===================3.
            JSONArray type = array.optJSONObject(2).optJSONArray("data");
            if(type != null){
                mClassifyList.clear();
                for(int i = 0; i < type.length(); i ++){
                    CategoryBean typeBean = new CategoryBean(type.optJSONObject(i));
                    mClassifyList.add(typeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
