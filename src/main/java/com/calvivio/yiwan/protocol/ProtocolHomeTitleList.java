/*
 * Fetches a page of games for a home title section by id, start and size under
 * "Game/getHomeTitleList". parseResult clears mDataList, fills it from "data" on HTTP 200 and
 * returns it with the state. A reply that is not exactly one element, or any other state, returns
 * ERROR.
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

public class ProtocolHomeTitleList extends ProtocolBase {

    private String action = "Game/getHomeTitleList";
    /**
     * Shared list returned by every successful parse, so callers holding it see each new page
     * replace the previous one.
     */
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
    private String id;
    private int start;
    private int size;
    
	public ProtocolHomeTitleList(Context context, String id, int start, int size, ResultListener listener) {
		super(context, listener);
		this.id = id;
		this.start = start;
		this.size = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
            jsonparams.put("id", id);
            jsonparams.put("start", start);
            jsonparams.put("size", size);
            json.put("action", action);
            json.put("params", jsonparams);
            jsonArray.put(json);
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
        // Cleared before the state check, so a failed reply also empties the list.
        mDataList.clear();
        if (state == HttpURLConnection.HTTP_OK) {
        	JSONArray jsonData = json.optJSONArray("data");
        	if(jsonData != null){
        		for (int i = 0; i < jsonData.length(); i++) {
        			// optJSONObject gives null for an element that is not an object, and that null
        			// is passed to the BaseGameInfoBean constructor as is.
        			mDataList.add(new BaseGameInfoBean(jsonData.optJSONObject(i)));
        		}
        	}
            return new KeyValuePair<Integer, Object>(state, mDataList);
        }
        return ERROR;
	}

}
