/*
 * Requests a page of subjects with start and size and parses each data element into a SubjectBean.
 * parseResult returns a KeyValuePair of 200 and a new list on success, or ERROR for a malformed
 * reply, a state other than 200 or a missing data array.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.SubjectBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 获取专题列表数据
 *  </pre>
 */
public class ProtocolGetAllSubject extends ProtocolBase {

    /**
     * Paging values sent unchanged in params; for example start 1 and size 20.
     */
    private int start, size;
    private String action = "Topic/getAllSubject";

    /**
     * Null until the first successful parse.
     */
    public ArrayList<SubjectBean> mSubjectBeans;

    public ProtocolGetAllSubject(Context context, int start, int size, ResultListener listener) {
        super(context, listener);

        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        JSONObject object = new JSONObject();
        JSONObject paramopbj = new JSONObject();
        try {
            paramopbj.put("start", start);
            paramopbj.put("size", size);

            object.put("action", action);
            object.put("params", paramopbj);

            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // A null reply or any length other than one is ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        if (state == 200) {
            // Unlike the other list parsers here, a missing data array is ERROR even when the
            // state is 200.
            if (object.optJSONArray("data") != null) {
                // A new list on each success, so lists handed out earlier keep their contents.
                mSubjectBeans = new ArrayList<SubjectBean>();

                JSONArray dataArray = object.optJSONArray("data");

                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {

                        SubjectBean subjectBean = new SubjectBean(dataArray.optJSONObject(i));
                        mSubjectBeans.add(subjectBean);
                    }
                }
                return new KeyValuePair<Integer, Object>(200, mSubjectBeans);
            }
        }
        // On failure mSubjectBeans keeps the list from the last success.
        return ERROR;
    }
}
