/*
 * Requests a verification code for an email address through "User/sendEmailCode". generateParams
 * sends only the address; parseResult pairs the reply state with the data object's "result" string
 * rather than the top-level msg.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSendEmailCode extends ProtocolBase {
    private final String action = "User/sendEmailCode";
    private String email;

    /**
     * Keeps its earlier value, null on first use, when a reply has no data object, and that value
     * is what gets returned with the state.
     */
    public String mMsg;

    public ProtocolSendEmailCode(Context context, String email, ResultListener resultListener) {
        super(context, resultListener);
        this.email = email;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("email", email);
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
        // Null or wrongly sized replies give ERROR and leave mMsg untouched.
        if (resultArray != null && resultArray.length() == 1) {
            JSONObject job = resultArray.optJSONObject(0);
            int state = job.optInt("state");

            JSONObject job2 = job.optJSONObject("data");
            if (job2 != null) {
                mMsg = job2.optString("result");
            }

            result = new KeyValuePair<>(state, mMsg);
        } else
            result = ERROR;

        return result;
    }
}
