/*
 * Fetches the ranking game list and the ranking navigation titles as one composite request,
 * succeeding only when both return status 200. The list is registered before the navigation, the
 * reverse of their creation order. isAllSuccess reads index 0 as games and index 1 as titles to
 * match.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolCompositeBase;
import com.calvivio.yiwan.protocol.ProtocolGetRankingList;
import com.calvivio.yiwan.protocol.ProtocolRankingNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜数据的获取
 */
public class ProtocolRankData extends ProtocolCompositeBase{
    public ProtocolRankData(Context context, ProtocolBase.ResultListener listener) {
        super(context, listener);
        ProtocolRankingNavigation rankingNavigation = new ProtocolRankingNavigation(context, null);
        ProtocolGetRankingList getRankingList = new ProtocolGetRankingList(context, 5, 0, 12, null);
        // isAllSuccess casts index 0 to the game list and index 1 to the titles, so this order
        // must stay in step with it.
        addProtocols(getRankingList, rankingNavigation);
    }

    /**排行榜数据*/
    public ArrayList<BaseGameInfoBean> mRankData;
    /**排行榜title数据*/
    public ArrayList<RankNavigationBean> mRankTitleData;

    @Override
    protected boolean isAllSuccess(List<Object> results) {
        if(results == null || results.size() != 2){
            return false;
        }
        //取出排行榜数据
        KeyValuePair getRankingPair = (KeyValuePair)results.get(0);
        if(((Integer) getRankingPair.first).intValue() != 200){
            return false;
        }else{
            mRankData = (ArrayList<BaseGameInfoBean>) getRankingPair.second;
        }

        //取出排行榜title数据
        KeyValuePair getRankingTitlePair = (KeyValuePair)results.get(1);
        // If the titles fail, mRankData has already been replaced with the new list while the
        // method returns false.
        if(((Integer) getRankingTitlePair.first).intValue() != 200){
            return false;
        }else{
            mRankTitleData = (ArrayList<RankNavigationBean>)getRankingTitlePair.second;

        }
        return true;
    }
}
