/*
 * Replaces a bound phone number or email through "User/accountChange", sending the user id, type,
 * old account with its code, new account with its code and the trimmed password as one {action,
 * params} entry in a JSON array. parseResult reads the single reply object, keeps its message in
 * mMsg and returns state and message as a KeyValuePair. On state 200 it writes the new account
 * into UserManager; unlike the bind request, the bind flag is not touched.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolPhoneOrEmailChange extends ProtocolBase {

    private final String action = "User/accountChange";
    private String oldAccount;
    private String newAccount;
    private String code;
    private String type;
    private String psw;
    private String oldCode;

    public String mMsg;

    public ProtocolPhoneOrEmailChange(Context context, String type, String psw, String oldAccount, String oldCode, String newAccount, String code, ResultListener resultListener) {
        super(context, resultListener);
        this.oldAccount = oldAccount;
        this.newAccount = newAccount;
        this.code = code;
        this.type = type;
        this.psw = psw;
        this.oldCode = oldCode;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserManager.getInst().getUserId());
            param.put("type", type);
            param.put("oldAccount", oldAccount);
            // The old account's code goes under the lowercase key "oldcode", while the new
            // account's code uses plain "code".
            param.put("oldcode", oldCode);
            param.put("newAccount", newAccount);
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
        KeyValuePair<Integer, Object> result;

        // Null or wrongly sized replies return the inherited ERROR result instead of a
        // state/message pair.
        if (resultArray != null && resultArray.length() == 1) {

            JSONObject job = resultArray.optJSONObject(0);

            int state = job.optInt("state");

            mMsg = job.optString("msg");

            if (state == 200) {

                //更新，绑定的手机或者邮箱号码
                if (type.equals("1")) {
                    // Type "1" updates the cached phone number with newAccount; any other type
                    // value updates the cached email.
                    UserManager.getInst().updatePhone(newAccount);
                } else {
                    UserManager.getInst().updateEmail(newAccount);
                }
            }

            result = new KeyValuePair<>(state, mMsg);
        } else {
            result = ERROR;
        }
        return result;
    }
}
