/*
 * Requests the current user's phone and email state and turns the reply into a PhoneAndEmailState.
 * generateParams wraps the user id from UserManager in a single action object. parseResult accepts
 * only a one-element reply array, and on state 200 builds the bean from "data" into mBean before
 * returning it paired with the state.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.PhoneAndEmailState;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取电话邮箱状态
 */
public class ProtocolGetPhoneAndEmailInfo extends ProtocolBase {

    private final String actionName = "User/getPhoneAndEmailInfo";

    /**
     * Set by parseResult only when a 200 reply has a "data" object; otherwise it keeps its
     * previous value, so a 200 reply without data returns whatever was stored before (null on
     * first use).
     */
    public PhoneAndEmailState mBean;

    public ProtocolGetPhoneAndEmailInfo(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject jParams = new JSONObject();
        try {
            object.put("uid", UserManager.getInst().getUserId());
            jParams.put("action", actionName);
            jParams.put("params", object);
            jsonArray.put(jParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "ProtocolGetPhoneAndEmailInfo : " + jsonArray.toString());
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray jsonArray) {
        // A null reply, or one holding more or fewer than one element, is treated as failure.
        if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }

        JSONObject jsonObject = jsonArray.optJSONObject(0);
        int state = jsonObject.optInt("state");
        // Any other state yields ERROR, including 0 when "state" is missing, because optInt
        // defaults to 0.
        if (state == 200) {
            JSONObject jsonBean = jsonObject.optJSONObject("data");
            if (jsonBean != null) {
                mBean = new PhoneAndEmailState(jsonBean);
            }
            return new KeyValuePair<Integer, Object>(state, mBean);
        } else {
            return ERROR;
        }
    }
}
