/*
 * Binds a phone number or email to the logged-in account through "User/accountBind", sending the
 * user id from UserManager with the type, account, verification code and trimmed password.
 * generateParams wraps these fields in a single {action, params} object inside a JSON array, and
 * parseResult expects exactly one reply object back. On state 200 it records the new binding in
 * UserManager so the cached profile matches the server; the state and message are returned as a
 * KeyValuePair and the message is also kept in mMsg.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolPhoneOrEmailBind extends ProtocolBase {
    private final String action = "User/accountBind";
    private String account;
    private String code;
    private String type;
    private String psw;

    public String mMsg;

    public ProtocolPhoneOrEmailBind(Context context, String type, String psw, String account, String code, ResultListener resultListener) {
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
            // The password is trimmed before sending, so leading or trailing spaces typed by the
            // user are dropped from the value that goes out.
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

        KeyValuePair<Integer, Object> result;

        // A null reply, or one that doesn't hold exactly one element, yields the inherited ERROR
        // result instead of a state/message pair.
        if (resultArray != null && resultArray.length() == 1) {

            JSONObject job = resultArray.optJSONObject(0);

            int state = job.optInt("state");

            mMsg = job.optString("msg");

            if (state == 200) {

                //更新，绑定的手机或者邮箱号码
                if (type.equals("1")) {
                    // Type "1" marks a phone binding: the bind flag is set to 1 and the number
                    // stored; every other type value takes the email branch.
                    UserManager.getInst().updatePhoneBind(1);
                    UserManager.getInst().updatePhone(account);
                } else {
                    UserManager.getInst().updateEmailBind(1);
                    UserManager.getInst().updateEmail(account);
                }
            }

            result = new KeyValuePair<>(state, mMsg);
        } else {
            result = ERROR;
        }
        return result;
    }
}
