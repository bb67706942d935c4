/*
 * Pages through games from the Games module's offShelfList method, optionally filtered by game id
 * and keyword. The reply's list array is parsed into mData. getParams sends only the filters that
 * are set, while start and size are always sent.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.ApplyRebateChangeGameBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请返利  更换游戏
 *
 */
public class ProtocolApplyRebateChangeGame extends ProtocolBaseSignWithCache1 {
    private int gameId;
    private String keyword;
    private int start;
    private int size;
    public ProtocolApplyRebateChangeGame(Context context,int gameId,String keyword, int start,int size,IProtocolListener listener) {
        super(context,listener);
        this.gameId=gameId;
        this.keyword=keyword;
        this.start=start;
        this.size=size;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String,String> map=new HashMap<String, String>();
        // A gameId of 0 means no filter and the field is left out; e.g. gameId 0, keyword "abc",
        // start 0, size 10 sends keyword, start and size only.
        if(gameId!=0){
            map.put("gameId",String.valueOf(gameId));
        }
        // A null or empty keyword is left out.
        if(!TextUtils.isEmpty(keyword)){
            map.put("keyword",keyword);
        }
        map.put("start",String.valueOf(start));
        map.put("size",String.valueOf(size));
        return map;
    }
    /**
     * Holds only the latest page; isDataValid clears it on every reply that parses as an object.
     */
    public ArrayList<ApplyRebateChangeGameBean> mData=new ArrayList<ApplyRebateChangeGameBean>();

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject jsonObject=new JSONObject(data);
            JSONArray jsonArray=jsonObject.optJSONArray("list");
            // Cleared before the list check, so a reply object without a list array returns true
            // with mData empty; a non-object reply throws before this line and leaves mData
            // unchanged.
            mData.clear();
            if(jsonArray!=null){
                for(int i=0;i<jsonArray.length();i++){
                    ApplyRebateChangeGameBean bean=new ApplyRebateChangeGameBean(jsonArray.optJSONObject(i));
                    mData.add(bean);
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "offShelfList";
    }


}
