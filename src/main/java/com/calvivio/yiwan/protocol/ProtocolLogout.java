/*
 * Logs the current user out via "User/logout", sending the user id from UserManager. parseResult
 * does not check the state: any one-element reply returns its state paired with its "msg", which
 * is also kept in mMsg, so callers must inspect the state themselves. This code makes no change to
 * UserManager.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLogout extends ProtocolBase
{
    private final String actionName = "User/logout";
    
    public String mMsg;

    public ProtocolLogout(Context context, ResultListener listener)
    {
        super(context, listener);
    }

    @Override
    public JSONArray generateParams()
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonParam = new JSONObject();
        JSONObject jParams = new JSONObject();
        try {
            jsonParam.put("uid", UserManager.getInst().getUserId());
            jParams.put("action", actionName);
            jParams.put("params", jsonParam);
            jsonArray.put(jParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    @Override
    public Object parseResult(JSONArray jsonArray)
    {
        if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }

        JSONObject jsonObject = jsonArray.optJSONObject(0);
        mMsg = jsonObject.optString("msg");

        // A reply without "state" gets key 0 from optInt's default.
        return new KeyValuePair<Integer, Object>(jsonObject.optInt("state"), jsonObject.optString("msg"));
    }
}
