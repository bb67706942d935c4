/*
 * Removes a bound phone number or email via "User/accountUnbind", sending the user id, type,
 * account, verification code and trimmed password in one {action, params} entry of a JSON array.
 * parseResult logs the raw reply, then reads its single object, stores the message in mMsg and
 * returns the state with that message. When the state is 200 it clears the matching cached account
 * in UserManager, setting it to an empty string and its bind flag to 0.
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

public class ProtocolPhoneOrEmailUnbind extends ProtocolBase {
    private final String action = "User/accountUnbind";
    private String account;
    private String code;
    private String type;
    private String psw;

    public String mMsg;

    public ProtocolPhoneOrEmailUnbind(Context context, String type, String psw, String account, String code, ResultListener resultListener) {
        super(context, resultListener);
        this.account = account;
        this.code = code;
        this.type = type;
        this.psw = psw;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserManager.getInst().getUserId());
            param.put("type", type);
            param.put("account", account);
            param.put("code", code);
            param.put("psw", psw.trim());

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
        // The raw reply is logged at error level on every call, including when it is null.
        Log.e("resultArray", "" + resultArray);
        KeyValuePair<Integer, Object> result;

        if (resultArray != null && resultArray.length() == 1) {

            JSONObject job = resultArray.optJSONObject(0);

            int state = job.optInt("state");

            mMsg = job.optString("msg");

            if (state == 200) {

                //清除绑定的手机或者邮箱号码
                if (type.equals("1")) {
                    // Type "1" clears the phone number and its flag; every other type value clears
                    // the email instead, matching the branch used by the bind request.
                    UserManager.getInst().updatePhone("");
                    UserManager.getInst().updatePhoneBind(0);
                } else {
                    UserManager.getInst().updateEmailBind(0);
                    UserManager.getInst().updateEmail("");
                }
            }

            result = new KeyValuePair<>(state, mMsg);
        } else {
            result = ERROR;
        }
        return result;
    }
}
