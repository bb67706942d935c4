/*
 * Loads the second part of the home page: an ad gallery and four game lists of different
 * ProtocolGameList types, requested together. onCompositeSuccess reads reply slots 0 to 4 in the
 * order the constructor adds them, so reordering either side would put games into the wrong list.
 * Each list is replaced only when its slot has a "data" object, and for the game lists a "list"
 * array as well; otherwise the previous content remains. The method returns true whenever the
 * reply array itself exists.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolAD;
import com.calvivio.yiwan.protocol.ProtocolGameList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolGetHomeFragmentSecondPart.java
 * @Description: 首页
 */

public class ProtocolGetHomeFragmentSecondPart extends ProtocolCompositeBaseSignWithCache {

    public ArrayList<AdBean> mAdBeanCurrent;

    public ArrayList<BaseGameInfoBean> mLevelVipGameData;
    public ArrayList<BaseGameInfoBean> mSpeedGameData;
    public ArrayList<BaseGameInfoBean> mHotBTGameData;
    public ArrayList<BaseGameInfoBean> mMODGameData;

    /**
     * The five lists are created once and refilled in place by each successful reply.
     */
    public ProtocolGetHomeFragmentSecondPart(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);

        mAdBeanCurrent = new ArrayList<>();
        mLevelVipGameData = new ArrayList<>();
        mSpeedGameData = new ArrayList<>();
        mHotBTGameData = new ArrayList<>();
        mMODGameData = new ArrayList<>();

        addProtocols(
                new ProtocolAD(context, 79, null),

                new ProtocolGameList(context, ProtocolGameList.TYPE_VIP, 0, 5, null),
                new ProtocolGameList(context, ProtocolGameList.TYPE_SPEED, 0, 8, null),
                new ProtocolGameList(context, ProtocolGameList.TYPE_HOTBT, 0, 5, null),
                new ProtocolGameList(context, ProtocolGameList.TYPE_MOD, 0, 8, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        if (array != null) {

            // Slot 0 is the ProtocolAD reply.
            JSONObject galleryObj = array.optJSONObject(0);
            if (galleryObj != null && galleryObj.optJSONObject("data") != null) {
                // The gallery is cleared whenever slot 0 has a data object, before its list is
                // read.
                mAdBeanCurrent.clear();
                JSONArray jsonArray = galleryObj.optJSONObject("data").optJSONArray("list");
                mAdBeanCurrent.addAll(new AdBean().getList(jsonArray));

            }

            // Slot 1 holds the TYPE_VIP games; unlike the gallery, this list is cleared only after
            // "list" is confirmed present.
            JSONObject jsonObject4 = array.optJSONObject(1);
            if (jsonObject4 != null && jsonObject4.optJSONObject("data") != null) {

                JSONArray jsonArray = jsonObject4.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null) {
                    mLevelVipGameData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(jsonArray.optJSONObject(i));

                        mLevelVipGameData.add(bean);
                    }
                }
            }
            // Slot 2 holds the TYPE_SPEED games.
            JSONObject jsonObject5 = array.optJSONObject(2);
            if (jsonObject5 != null && jsonObject5.optJSONObject("data") != null) {
                JSONArray jsonArray = jsonObject5.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null) {
                    mSpeedGameData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(jsonArray.optJSONObject(i));

                        mSpeedGameData.add(bean);
                    }
                }
            }

            // Slot 3 holds the TYPE_HOTBT games. Example: if this slot has "data" but no "list",
            // mHotBTGameData keeps its old items while the other lists are refreshed.
            JSONObject jsonObject6 = array.optJSONObject(3);
            if (jsonObject6 != null && jsonObject6.optJSONObject("data") != null) {
                JSONArray jsonArray = jsonObject6.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null) {
                    mHotBTGameData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(jsonArray.optJSONObject(i));

                        mHotBTGameData.add(bean);
                    }
                }
            }

            // Slot 4 holds the TYPE_MOD games, read last because that request is added last.
            JSONObject jsonObject2 = array.optJSONObject(4);
            if (jsonObject2 != null && jsonObject2.optJSONObject("data") != null) {
                JSONArray jsonArray = jsonObject2.optJSONObject("data").optJSONArray("list");
                if (jsonArray != null) {
                    mMODGameData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(jsonArray.optJSONObject(i));

                        mMODGameData.add(bean);
                    }
                }
            }
            return true;
        }
        return false;
    }
}
