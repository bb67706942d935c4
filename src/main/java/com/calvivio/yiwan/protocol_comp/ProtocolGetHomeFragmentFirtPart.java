/*
 * Loads the first part of the home page in one composite request: a banner list, two game lists of
 * different ProtocolGameList types and the rebate notices. Reply slots 0 to 3 follow the order of
 * addProtocols in the constructor. Besides filling the public lists, the banner reply's
 * "game_trial_url" is copied into mTryGameUrl and written through PreferenceWrapper, so the value
 * is kept beyond this instance.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RebateNoticeBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolAD;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.ProtocolRebateNotice;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolGetHomeFragmentFirtPart.java
 * @Description: 首页
 */

public class ProtocolGetHomeFragmentFirtPart extends ProtocolCompositeBaseSignWithCache {

    //广告
    public List<AdBean> mBannerList;

    //体验服
    public String mTryGameUrl;
    //当前新游
    public ArrayList<BaseGameInfoBean> mCurrentData;
    //基于工作模式
    public ArrayList<BaseGameInfoBean> mBasedOnWorkData;
    //返利公示
    public ArrayList<RebateNoticeBean> mNoticeList;

    /**
     * The lists are created once here and refilled in place by each success, so callers can hold
     * references to them.
     */
    public ProtocolGetHomeFragmentFirtPart(Context context, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);

        mBannerList = new ArrayList<>();
        mCurrentData = new ArrayList<>();
        mBasedOnWorkData = new ArrayList<>();
        mNoticeList = new ArrayList<>();

        addProtocols(
                //广告
                new ProtocolAD(context, 75, null),

                //当前新游
                new ProtocolGameList(context, ProtocolGameList.TYPE_JINGXUAN, 0, 15, null),
                //基于工作模式
                new ProtocolGameList(context, ProtocolGameList.TYPE_NEWONLINE, 0, 6, null),
                //返利公示
                new ProtocolRebateNotice(context, null));
    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        if (array != null) {
            JSONObject bannerObj = array.optJSONObject(0);
            // Banners are replaced only when slot 0 carries a "data" object; AdBean.getList turns
            // its "list" array into beans.
            if (bannerObj != null && bannerObj.optJSONObject("data") != null) {
                mBannerList.clear();
                JSONArray bannerArr = bannerObj.optJSONObject("data").optJSONArray("list");
                mBannerList.addAll(new AdBean().getList(bannerArr));
            }


            // Wrapped in try/catch because the chain throws when slot 0 or its "data" is missing;
            // then mTryGameUrl and the stored preference keep their old values.
            try {
                mTryGameUrl = array.optJSONObject(0).optJSONObject("data").optString("game_trial_url");
                new PreferenceWrapper().setStringValueAndCommit("game_trial_url", mTryGameUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is cleared as soon as slot 1 has a "data" object, before its "list" array
            // is read.
            if (array.optJSONObject(1) != null && array.optJSONObject(1).optJSONObject("data") != null) {
                mCurrentData.clear();
                JSONArray array1 = array.optJSONObject(1).optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < array1.length(); i++) {
                    BaseGameInfoBean bean = new BaseGameInfoBean(array1.optJSONObject(i));
                    mCurrentData.add(bean);
                }
            }

            // Same pattern as slot 1, filling the second game list from slot 2.
            if (array.optJSONObject(2) != null && array.optJSONObject(2).optJSONObject("data") != null) {
                mBasedOnWorkData.clear();
                JSONArray array1 = array.optJSONObject(2).optJSONObject("data").optJSONArray("list");
                for (int i = 0; i < array1.length(); i++) {
                    BaseGameInfoBean bean = new BaseGameInfoBean(array1.optJSONObject(i));
                    mBasedOnWorkData.add(bean);
                }
            }

            // Notices are cleared before the new list is added, so each successful reply
            // replaces them.
            if (array.optJSONObject(3) != null) {
                JSONArray array1 = array.optJSONObject(3).optJSONArray("data");
                if (array1 != null) {
                    mNoticeList.clear();
                    for (int i = 0; i < array1.length(); i++) {
                        RebateNoticeBean bean = new RebateNoticeBean(array1.optJSONObject(i));
                        mNoticeList.add(bean);
                    }
                }

            }


            return true;
        }
        return false;
    }

    /**
     * Overrides the base method to return null rather than a parameter map.
     */
    @Override
    protected Map<String, String> getParams() {
        return null;
    }
}
