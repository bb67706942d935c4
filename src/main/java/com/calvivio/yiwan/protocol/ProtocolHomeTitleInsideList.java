/*
 * Fetches a page of games within one home title section, identified by id and an optional type,
 * and parses each entry into a BaseGameInfoBean. generateParams omits "type" when it is null or
 * empty. parseResult clears the shared mDataList, refills it on HTTP 200 and returns it with the
 * state; otherwise it returns ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolHomeTitleInsideList extends ProtocolBase {

	private String action = "Game/getHomeTitleInsideList";
	/**
	 * The same instance is returned by every successful parse; it is cleared first each time, even
	 * when the state is not 200.
	 */
	public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
	
	private String id;
    private String type;
    private int start;
    private int size;
	
	public ProtocolHomeTitleInsideList(Context context, String id, String type, int start, int size, ResultListener listener) {
		super(context, listener);
		this.id = id;
		this.type = type;
        this.start = start;
        this.size = size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
        JSONObject jsonParam = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
            jsonparams.put("id", id);
            // TextUtils.isEmpty covers both null and a zero-length string, so a type of null sends
            // only id, start and size.
            if (!TextUtils.isEmpty(type)) {
                jsonparams.put("type", type);
            }
            jsonparams.put("start", start);
            jsonparams.put("size", size);
            jsonParam.put("action", action);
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
        	// The null check sits in the loop condition, so a missing "data" gives an empty list
        	// and still returns state 200.
        	for (int i = 0; jsonData != null && i < jsonData.length(); i++) {
        		mDataList.add(new BaseGameInfoBean(jsonData.optJSONObject(i)));
        	}
            return new KeyValuePair<Integer, Object>(state, mDataList);
        }
        return ERROR;
	}

}
