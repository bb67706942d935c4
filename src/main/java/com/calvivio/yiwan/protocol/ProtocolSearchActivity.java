/*
 * Searches activities by keyword through "Search/searchActivity", paging with a start offset and
 * page size that are sent as given. parseResult clears mActivitys on each single-element reply;
 * with state 200 and a data array it fills the list with one ActivityBean per element and returns
 * it, otherwise it returns the state paired with the server message. A null or wrongly sized reply
 * gives the inherited ERROR result.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSearchActivity extends ProtocolBase {
    private String action;
    private int start;
    private int size;
    
    private String keywords;

    /**
     * The same list instance is cleared and refilled on every parse, so it holds only the latest
     * page, not pages gathered over several requests.
     */
    public ArrayList<ActivityBean> mActivitys;

    public ProtocolSearchActivity(Context context, String keywords, int start, int size, ResultListener resultListener) {
        super(context, resultListener);

        this.action = "Search/searchActivity";
        this.start = start;
        this.size = size;
        this.keywords = keywords;

        mActivitys = new ArrayList<ActivityBean>();
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {

            param.put("start", start);
            param.put("size", size);
            param.put("keywords", keywords);

            jsonObject.put("action", action);
            jsonObject.put("params", param);
            params.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        KeyValuePair<Integer, Object> result;
        if (resultArray != null && resultArray.length() == 1) {
            JSONObject job = resultArray.optJSONObject(0);
            int state = job.optInt("state");
            mActivitys.clear();
            if (state == 200) {
                // State 200 without a data array returns the message string instead of an empty
                // list, so the type of the returned value depends on whether data was present.
                JSONArray array = job.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.optJSONObject(i);
                        ActivityBean activity = new ActivityBean(temp);
                        mActivitys.add(activity);
                    }
                    result = new KeyValuePair<>(state, mActivitys);
                } else {
                    result = new KeyValuePair<>(state, job.optString("msg"));
                }

            } else
                result = new KeyValuePair<>(state, job.optString("msg"));
        } else
            result = ERROR;

        return result;
    }
}
