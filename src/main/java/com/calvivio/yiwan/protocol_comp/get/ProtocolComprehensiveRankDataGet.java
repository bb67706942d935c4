/*
 * Combines the ranking navigation tags and the comprehensive ranking list into one cached
 * composite request. Each get-protocol is given its matching plain protocol through
 * setProtocolBase before both are registered, navigation first. Both handlers read index 0 as
 * navigation and index 1 as games, matching that order. Each part is copied into its public field
 * only when its status is 200, so a failed part keeps the field's previous value.
 */
package com.calvivio.yiwan.protocol_comp.get;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolCompositeWithCache;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolGetRankingList;
import com.calvivio.yiwan.protocol.ProtocolRankingNavigation;
import com.calvivio.yiwan.protocol.get.ProtocolComprehensiveRankGet;
import com.calvivio.yiwan.protocol.get.ProtocolRankingNavigationGet;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合排行数据的获取和获取与综合排行和标签
 */
public class ProtocolComprehensiveRankDataGet extends ProtocolCompositeWithCache{

    public ArrayList<BaseGameInfoBean> mBaseGameInfoBeen;
    public ArrayList<RankNavigationBean> mRankNavigationBeen;

    public ProtocolComprehensiveRankDataGet(Context context, ProtocolGetBaseWithCache.CacheListener listener) {
        // Only the listener is passed up, and the context goes to the sub-protocols alone.
        super(listener);
        ProtocolRankingNavigationGet protocolRankingNavigationGet = new ProtocolRankingNavigationGet(context, null);
        protocolRankingNavigationGet.setProtocolBase(new ProtocolRankingNavigation(context, null));
        ProtocolComprehensiveRankGet protocolComprehensiveRankGet = new ProtocolComprehensiveRankGet(context, null);
        protocolComprehensiveRankGet.setProtocolBase(new ProtocolGetRankingList(context, 5, 0, 35, null));
        addProtocols(protocolRankingNavigationGet, protocolComprehensiveRankGet);
    }

    @Override
    protected void handleResults(List<Object> results) {
        // No size check is made here, so results must hold at least two entries. A non-200 part is
        // skipped rather than failing the whole call.
        KeyValuePair subjectPair = (KeyValuePair) results.get(1);
        if (((Integer) subjectPair.first).intValue() == 200) {
            mBaseGameInfoBeen = (ArrayList<BaseGameInfoBean>) subjectPair.second;
        }
        KeyValuePair rankNavigationPair = (KeyValuePair) results.get(0);
        if (((Integer) rankNavigationPair.first).intValue() == 200) {
            mRankNavigationBeen = (ArrayList<RankNavigationBean>) rankNavigationPair.second;
        }
    }

    @Override
    protected void handleCachedResults(List<Object> results) {
        // Same rules as handleResults, applied to cached data, and a cached part with a non-200
        // status leaves its field as it was.
        KeyValuePair subjectPair = (KeyValuePair) results.get(1);
        if (((Integer) subjectPair.first).intValue() == 200) {
            mBaseGameInfoBeen = (ArrayList<BaseGameInfoBean>) subjectPair.second;
        }
        KeyValuePair rankNavigationPair = (KeyValuePair) results.get(0);
        if (((Integer) rankNavigationPair.first).intValue() == 200) {
            mRankNavigationBeen = (ArrayList<RankNavigationBean>) rankNavigationPair.second;
        }
    }
}
