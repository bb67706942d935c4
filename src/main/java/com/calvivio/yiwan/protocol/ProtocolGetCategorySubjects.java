/*
 * Fetches one page of subjects for a category. generateParams wraps the category id, start offset
 * and page size into a single Topic/getSubjectsByCategory request. parseResult turns the data
 * array of the lone result object into SubjectBean entries held in the public mBeans list. That
 * one list instance is cleared and refilled on every parse, so a caller holding a reference sees
 * its contents change.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.SubjectBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCategorySubjects extends ProtocolBase {
    /**
     * Shared result list. It is emptied whenever a one-element response arrives, even one whose
     * state is not 200, and it is handed back as the payload on success.
     */
    public List<SubjectBean> mBeans = new ArrayList<>();

    private String action = "Topic/getSubjectsByCategory";
    private int categoryId;
    private int start;
    private int size;

    public ProtocolGetCategorySubjects(Context context, int categoryId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.categoryId = categoryId;
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("cid", categoryId);
            params.put("start", start);
            params.put("size", size);
            json.put("action", action);
            json.put("params", params);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        // Stays the base ERROR pair unless the response holds exactly one object with state 200. A
        // missing state reads as 0, so it also fails.
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            mBeans.clear();
            if (state == 200) {
                JSONArray array = resultObj.optJSONArray("data");
                // A 200 response without a data array still succeeds and gives an empty list.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        mBeans.add(new SubjectBean(array.optJSONObject(i)));
                    }
                }
                pair = new KeyValuePair<Integer, Object>(state, mBeans);
            }
        }
        return pair;
    }
}
