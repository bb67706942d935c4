/*
 * Fetches a page of ranked games and parses each entry into a BaseGameInfoBean. The request
 * carries rankType, start and size, plus order only when it is not 0. The five-argument
 * constructor leaves order at 0, so that key is omitted. parseResult empties mDataList before
 * reading and, on HTTP 200, fills it and returns it paired with the state, so the same list
 * instance is reused across calls.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetRankingList extends ProtocolBase {
	
	private String actionName = "Game/getRank";
    /**
     * Shared result list returned by parseResult; it is cleared on every parse that passes the
     * size check, failed ones included, so callers holding the reference see its contents change.
     */
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
    private int start;
    private int size;
    private int order = 0;
    private int rankType; 
    
    public ProtocolGetRankingList(Context context, int order, int rankType, int start, int size, ResultListener listener) {
        super(context, listener);
        this.rankType = rankType;
        this.start = start;
        this.size = size;
        this.order = order;
    }   
    
    public ProtocolGetRankingList(Context context, int rankType, int start, int size, ResultListener listener) {
        super(context, listener);
        this.rankType = rankType;
        this.start = start;
        this.size = size;
    }   
	
	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
        JSONObject jsonparams = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
        	// Zero means no order is sent: order 2 adds "order":2, while order 0 adds nothing.
        	if(order != 0){
        		jsonparams.put("order", order);
        	}
        	jsonparams.put("rankType", rankType);
        	jsonparams.put("start", start);
            jsonparams.put("size", size);
            jsonParam.put("action", actionName);
            jsonParam.put("params", jsonparams);
            jsonArray.put(jsonParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public Object parseResult(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }
        JSONObject json = jsonArray.optJSONObject(0);
        int state = json.optInt("state");
        mDataList.clear();
        if (state == HttpURLConnection.HTTP_OK) {
        	JSONArray jsonData = json.optJSONArray("data");
        	// A missing or non-array "data" ends the loop at once, giving an empty list with state
        	// 200 rather than ERROR.
        	for (int i = 0; jsonData != null && i < jsonData.length(); i++) {
        		mDataList.add(new BaseGameInfoBean(jsonData.optJSONObject(i)));
        	}
            return new KeyValuePair<Integer, Object>(state, mDataList);
        }
        return ERROR;
	}	
}
