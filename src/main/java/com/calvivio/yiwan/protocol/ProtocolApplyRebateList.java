/*
 * Asks the Games module which of the caller's games rebates can be applied for, sending the
 * current user id and the games' ids. It then merges the reply back into the caller's own
 * ApplyRebateRecordBean objects. getParams reads the applyRecords list from the constructor, and
 * isDataValid updates its objects in place, so the objects the caller holds gain the reply's
 * fields. mApplyRateGames collects the matched objects.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得可以申请返利的游戏
 *
 */
public class ProtocolApplyRebateList extends ProtocolBaseSignWithCache1 {
    /**
     * Must be non-null: getParams iterates it and isDataValid scans it for every reply entry.
     */
    private ArrayList<ApplyRebateRecordBean> applyRecords;
    public ProtocolApplyRebateList(Context context, ArrayList<ApplyRebateRecordBean> applyRecords, IProtocolListener listener) {
        super(context, listener);
        this.applyRecords=applyRecords;
    }

    @Override
    protected Map<String, String> getParams() {
        // One object per record, holding only that record's gameId.
        JSONArray jsonArray=new JSONArray();

        for(BaseGameInfoBean bean:applyRecords){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("gameId",bean.gameId);
                jsonArray.put(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        Map<String,String> map=new HashMap<String, String>();
        map.put("mid",UserManager.getInst().getUserId());
        // With no records, gameids is sent as an empty string rather than an empty array.
        if(jsonArray.length()>0){
            map.put("gameids",jsonArray.toString());
        }else {
            map.put("gameids","");
        }


        return map;
    }


    public ArrayList<ApplyRebateRecordBean> mApplyRateGames=new ArrayList<ApplyRebateRecordBean>();
    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray jsonArray=new JSONArray(data);

            mApplyRateGames.clear();
            for(int i=0;i<jsonArray.length();i++){
                // This temporary bean is built only to read the entry's gameId for matching.
                BaseGameInfoBean bean=new ApplyRebateRecordBean(jsonArray.optJSONObject(i));

                for(ApplyRebateRecordBean applyBean:applyRecords){

                    // Matching uses equals on gameId; a reply entry that matches several records
                    // adds each of them, and a record matched by several entries is added more
                    // than once and reparsed each time.
                    if(applyBean.gameId.equals(bean.gameId)){
                        // jsonAnalysis writes the reply fields into the caller's own record
                        // object.
                        applyBean.jsonAnalysis(jsonArray.optJSONObject(i));
                        mApplyRateGames.add(applyBean);
                    }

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
        return "ProtocolApplyRebateList";
    }
}
