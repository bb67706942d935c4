/*
 * Requests a subject's header on the ProtocolBase path. generateParams builds a batch of one entry
 * holding the action and its params. parseResult turns the one-entry reply into either ERROR or a
 * KeyValuePair of state and payload: on state 200 the payload is a SubjectDetailHeaderBean, and on
 * any other state it is the server's msg string.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.SubjectDetailHeaderBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情头部：{"action": "Topic/getSubjectDetail", "params": {"subId": ...}}
 * 返回 data 为对象 {id, title, intro, pic, addTime}
 */
public class ProtocolGetSubjectDetailHeader extends ProtocolBase {

    private String action = "Topic/getSubjectDetail";
    private String subId;

    public ProtocolGetSubjectDetailHeader(Context context, String subId, ResultListener listener) {
        super(context, listener);
        this.subId = subId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        // A JSONException is only printed, and the array is returned in whatever state it reached.
        try {
            jsonparams.put("subId", subId);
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
        // The reply must hold exactly one entry, to match the single action sent. Zero entries or
        // two both give ERROR.
        if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }
        JSONObject json = jsonArray.optJSONObject(0);
        if (json == null) {
            return ERROR;
        }
        // optInt returns 0 when state is missing, and that falls through to the msg branch.
        int state = json.optInt("state");
        if (state == HttpURLConnection.HTTP_OK) {
            JSONObject data = json.optJSONObject("data");
            // 头部数据必须是对象
            if (data == null) {
                return ERROR;
            }
            return new KeyValuePair<Integer, Object>(state, new SubjectDetailHeaderBean(data));
        }
        // A state other than 200 is not ERROR. The caller gets the state together with the msg
        // text, which is an empty string when msg is absent.
        return new KeyValuePair<Integer, Object>(state, json.optString("msg"));
    }
}
