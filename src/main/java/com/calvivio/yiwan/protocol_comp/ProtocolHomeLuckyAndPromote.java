/*
 * Loads three home-screen pieces in one composite request: whether the welfare and lucky-draw
 * entries show, the home promotion data, and the online customer-service info. isAllSuccess needs
 * exactly three results in the order given to addProtocols and requires status 200 for each. It
 * fills the matching public field as it goes and stops at the first failure.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.PromoteBean;
import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.bean.WelfearAndLuckyDraw;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolCompositeBase;
import com.calvivio.yiwan.protocol.ProtocolCheckShow;
import com.calvivio.yiwan.protocol.ProtocolGetCustomerServser;
import com.calvivio.yiwan.protocol.ProtocolHomePromote;

import java.util.List;

import org.json.JSONArray;

/**
 * 首页抽奖以及首页推广的协议
 */
public class ProtocolHomeLuckyAndPromote extends ProtocolCompositeBase{

    /**是否有幸运和福利*/
    public WelfearAndLuckyDraw mWelfearAndLuckyDraw;
    /**首页推广的数据*/
    public PromoteBean mPromoteBean;
    /**在线客服*/
    public ServerBean mServerBean;

    public ProtocolHomeLuckyAndPromote(Context context, ProtocolBase.ResultListener listener) {
        super(context, listener);
        ProtocolCheckShow protocolCheckShow = new ProtocolCheckShow(context, null);
        ProtocolHomePromote protocolHomePromote = new ProtocolHomePromote(context, null);
        ProtocolGetCustomerServser protocolGetCustomerServser = new ProtocolGetCustomerServser(context, "1", null);
        // The indices 0, 1 and 2 read in isAllSuccess follow this argument order.
        addProtocols(protocolCheckShow, protocolHomePromote, protocolGetCustomerServser);
    }

    @Override
    protected boolean isAllSuccess(List<Object> results) {
        // Any count other than three fails at once, leaving all three fields unchanged.
        if(results == null || results.size() != 3){
            return false;
        }

        //获取是否有福利和幸运
        KeyValuePair checkShowPair = (KeyValuePair)results.get(0);
        if(((Integer) checkShowPair.first).intValue() != 200){
            return false;
        }else{
            mWelfearAndLuckyDraw = (WelfearAndLuckyDraw) checkShowPair.second;
        }

        //取出首页推广的数据
        KeyValuePair HomePromote = (KeyValuePair)results.get(1);
        // By this check mWelfearAndLuckyDraw is already set, and if this one fails, mPromoteBean
        // and mServerBean keep whatever values they had before.
        if(((Integer) HomePromote.first).intValue() != 200){
            return false;
        }else{
            mPromoteBean = (PromoteBean) HomePromote.second;
        }

        //客户
        KeyValuePair serverPair = (KeyValuePair)results.get(2);
        if(((Integer) serverPair.first).intValue() != 200){
            return false;
        }else{
            mServerBean = (ServerBean) serverPair.second;
        }
        return true;
    }

    @Override
    public Object parseResult(JSONArray array) {
        return super.parseResult(array);
    }
}
