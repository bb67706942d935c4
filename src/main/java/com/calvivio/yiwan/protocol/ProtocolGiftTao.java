/*
 * Asks the server for a gift code for the given gift id on behalf of the current user, using
 * "Gift/getGiftTao". Once the reply has one element, parseResult records "msg" in mMsg. On state
 * 200 it returns the "giftCode" from "data", also kept in serials; other states return the state
 * with the message.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGiftTao extends ProtocolBase {
    private String action = "Gift/getGiftTao";

    private String giftId;
    public String mMsg;
    /**
     * Holds the last gift code received; updated only on a 200 reply with a "data" object.
     */
    public String serials;

    public ProtocolGiftTao(Context context, String giftId, ResultListener listener) {
        super(context, listener);
        this.giftId = giftId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
            jsonparams.put("uid", UserManager.getInst().getUserId());
            jsonparams.put("gid", giftId);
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
        // Logs the raw reply before the null check, so a null reply is logged as "null".
        Log.e("GIFTGGGTAO", "" + jsonArray);
        if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }

        JSONObject jsonObject = jsonArray.optJSONObject(0);
        int state = jsonObject.optInt("state");
        mMsg = jsonObject.optString("msg");
        // A 200 reply without "data" returns ERROR even though the state reports success.
        if (state == 200) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData != null) {
                serials = jsonData.optString("giftCode");
                return new KeyValuePair<Integer, Object>(state, serials);
            }
            return ERROR;
        }
        // A state such as 400 returns (400, mMsg), so the caller gets the server's explanation
        // instead of ERROR.
        return new KeyValuePair<Integer, Object>(state, mMsg);
    }

}
