/*
 * Creates a new account through "User/register", sending the app version code, username, password
 * and verification code as one {action, params} entry in a JSON array. parseResult reads the
 * single reply object and keeps its message in mMsg. For state 200 with a data object it builds a
 * UserInfoBean, stores it as the current user in UserManager, sets the user icon and registers the
 * user id as the Umeng push alias, in that order; any other state marks login as failed. The state
 * and message are returned as a KeyValuePair.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.manager.UmengManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.utils.CommonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRegister extends ProtocolBase {

    private final String action = "User/register";
    private String username;
    private String password;
    private String code;

    public String mMsg;

    private UserInfoBean userInfo;

    public ProtocolRegister(Context context, String username, String password, String code, ResultListener resultListener) {
        super(context, resultListener);
        this.username = username;
        this.password = password;
        this.code = code;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            // The broader catch below also covers exceptions other than JSONException raised here;
            // in either case the array is returned without the request entry if the failure comes
            // before it is added.
            param.put("version", CommonHelper.getVersionCode(context));
            param.put("username", username);
            param.put("password", password);
            param.put("code", code);
            jsonObject.put("action", action);
            jsonObject.put("params", param);
            params.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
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

            mMsg = job.optString("msg");

            if (state == 200) {

                JSONObject job2 = job.optJSONObject("data");

                if (job2 != null) {
                    // The bean is built from the server data plus the locally entered password and
                    // username and the string "normal".
                    userInfo = new UserInfoBean(job2, password, username, "normal");
                    UserManager.getInst().setUserInfo(userInfo, true);

                    //初始化用户头像
                    UserManager.getInst().updateUserIcon(userInfo.userIcon);

                    //注册推送
                    UmengManager.getInstance().setAlias(userInfo.userId);
                }

            } else {
                // Only non-200 states reach this call; state 200 without a data object neither
                // sets the user nor marks login as failed.
                UserManager.getInst().setLoginFailed();
            }

            result = new KeyValuePair<>(state, mMsg);
        } else
            result = ERROR;

        return result;
    }
}
