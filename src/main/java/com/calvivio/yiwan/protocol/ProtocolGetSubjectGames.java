/*
 * Fetches the games of one subject page by page, sending the app version code, subId, start and
 * size under "Topic/getSubjectDetailGames". On HTTP 200, parseResult replaces
 * mSubjectGameInfoBeans with a new list built from "data" and returns it with the state. Any other
 * state, or a reply that is not exactly one element, returns ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.utils.CommonHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetSubjectGames extends ProtocolBase{
    
    private String action = "Topic/getSubjectDetailGames";
    private String subId;
    private int start;
    private int size;
    
    /**
     * Null until the first 200 reply; each successful parse assigns a new list, so references from
     * earlier calls keep their old contents.
     */
    public ArrayList<BaseGameInfoBean> mSubjectGameInfoBeans;
    
    public ProtocolGetSubjectGames(Context context, String subId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.subId = subId;
        this.start = start;
        this.size = size;
    }
    
    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
            // Read from CommonHelper for the current context each time the params are built.
            jsonparams.put("version", CommonHelper.getVersionCode(context));
            jsonparams.put("subId", subId);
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
        if (state == HttpURLConnection.HTTP_OK) {
        	// A new list is built rather than clearing the old one, so a list handed out by a
        	// previous call is not changed by this one.
        	mSubjectGameInfoBeans = new ArrayList<BaseGameInfoBean>();
        	JSONArray jsonData = json.optJSONArray("data");
            // Without "data", an empty list is still returned with state 200.
            if (jsonData != null) {
                for (int i = 0; i < jsonData.length(); i++) {
                	mSubjectGameInfoBeans.add(new BaseGameInfoBean(jsonData.optJSONObject(i)));
                }
            }
            return new KeyValuePair<Integer, Object>(state, mSubjectGameInfoBeans);
        }
		return ERROR;
	}
}
