/*
 * Loads ranking entries of a given type for the current user from "user"/getRichList. The
 * constructor's type is sent as the type parameter. Each element of the JSON array reply becomes
 * one JFRankingBean in mJfRankingBeanList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.JFRankingBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Description : 获得积分排行数据
 */
public class ProtocolGetJiFenRanking extends ProtocolBaseSignWithCache1 {

    public List<JFRankingBean> mJfRankingBeanList = new ArrayList<>();
    private int rankType;

    public ProtocolGetJiFenRanking(Context context, int type, IProtocolListener listener) {
        super(context, listener);
        this.rankType = type;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        map.put("type", String.valueOf(rankType));
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // Clearing first means a repeated parse on the same object replaces entries rather
            // than adding to them. The list is emptied even if the reply then fails to parse. On
            // false it is left empty, or holding only the entries built before the failure.
            mJfRankingBeanList.clear();
            JSONArray jsonArray = new JSONArray(response);
            for(int i = 0 ; i < jsonArray.length() ; i++){
                mJfRankingBeanList.add(new JFRankingBean(jsonArray.optJSONObject(i)));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getRichList";
    }


}
