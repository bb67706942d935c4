/*
 * Fetches a subject's header data and its game list together as one composite request, succeeding
 * only when both return status 200. isAllSuccess expects exactly two results, read by the order
 * passed to addProtocols: index 0 is the header and index 1 the games. Each part is cast into its
 * public field.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.SubjectDetailHeaderBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolCompositeBase;
import com.calvivio.yiwan.protocol.ProtocolGetSubjectDetailHeader;
import com.calvivio.yiwan.protocol.ProtocolGetSubjectGames;

import java.util.List;

/**
 * 获取专题详情数据(包括详情页的头部数据和专题游戏)
 */
public class ProtocolGetSubjectDetailData extends ProtocolCompositeBase{
    public ProtocolGetSubjectDetailData(Context context, String subjectId, ProtocolBase.ResultListener listener) {
        super(context, listener);
        ProtocolGetSubjectDetailHeader protocolGetSubjectDetail = new ProtocolGetSubjectDetailHeader(context, subjectId, null);
        ProtocolGetSubjectGames protocolGetSubjectGames = new ProtocolGetSubjectGames(context, subjectId, 0, 10, null);
        // isAllSuccess reads the header from index 0 and the games from index 1, so this argument
        // order must stay in step with it.
        addProtocols(protocolGetSubjectDetail, protocolGetSubjectGames);
    }

    /**专题详情的头部数据*/
    public SubjectDetailHeaderBean mSubjectDetailHeaderBean;
    /**专题游戏的列表*/
    public List<BaseGameInfoBean> mSubjectGameInfoBeans;

    @Override
    protected boolean isAllSuccess(List<Object> results) {
        if(results == null || results.size() != 2){
            return false;
        }
        //取出专题的头部信息
        KeyValuePair subjectDetailResult = (KeyValuePair) results.get(0);
        if(((Integer) subjectDetailResult.first).intValue() != 200){
            return false;
        }
        mSubjectDetailHeaderBean = (SubjectDetailHeaderBean) subjectDetailResult.second;


        //取出专题游戏的列表
        KeyValuePair subjectGameResult = (KeyValuePair) results.get(1);
        // A failure here returns false after mSubjectDetailHeaderBean has already been assigned,
        // so that field alone does not signal success.
        if(((Integer) subjectGameResult.first).intValue() != 200){
            return false;
        }
        mSubjectGameInfoBeans = (List<BaseGameInfoBean>) subjectGameResult.second;

        return true;
    }
}
