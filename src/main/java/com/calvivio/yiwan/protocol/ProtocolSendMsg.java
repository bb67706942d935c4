/*
 * Requests an SMS verification code for a phone number through "User/sendMsg", tagging the request
 * with a page constant that names the screen asking for it. generateParams sends the phone and
 * page number as one {action, params} entry; parseResult pairs the reply state with the "result"
 * string from the data object, which is also kept in mMsg.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSendMsg extends ProtocolBase {
    private final String action = "User/sendMsg";
    private String phone;
    /**
     * page is not checked against the PAGE_ constants (0 to 7); any int the caller passes is sent
     * unchanged.
     */
    private int page;

    //旧的页面
    public static final int PAGE_OLD = 0;
    //忘记密码界面
    public static final int PAGE_FORGET_PSW_ACTIVITY = 1;
    //手机登录
    public static final int PAGE_LOGIN_PHONE_ACTIVITY = 2;
    //注册界面
    public static final int PAGE_REGISTER_ACTIVITY = 3;
    //申请提现界面
    public static final int PAGE_APPLY_MONEY_ACTIVITY = 4;
    //绑定手机界面
    public static final int PAGE_BIND = 5;
    //修改手机界面
    public static final int PAGE_CHANGE = 6;
    //解绑手机界面
    public static final int PAGE_UNBIND = 7;

    public String mMsg;

    public ProtocolSendMsg(Context context, String phone, int page, ResultListener resultListener) {
        super(context, resultListener);
        this.phone = phone;
        this.page = page;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("phone", phone);
            param.put("page", page);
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
        if (resultArray != null && resultArray.length() == 1) {
            JSONObject job = resultArray.optJSONObject(0);
            int state = job.optInt("state");

            JSONObject job2 = job.optJSONObject("data");
            if (job2 != null) {
                // Without a data object, mMsg keeps its prior value (null before any reply carried
                // one), and that value is returned with the state even for failures.
                mMsg = job2.optString("result");
            }

            result = new KeyValuePair<>(state, mMsg);
        } else
            result = ERROR;

        return result;
    }
}
