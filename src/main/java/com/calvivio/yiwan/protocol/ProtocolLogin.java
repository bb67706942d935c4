/*
 * Logs a user in with a login type (user name and password, or phone) and credentials, then
 * spreads the result through the app on success. postRequest marks the user as logging in before
 * sending, unless already logged in. On HTTP 200 with "data", parseResult builds a UserInfoBean,
 * stores it and its icon in UserManager, sets the push alias to the user id and records a login
 * event, then returns the bean. A non-200 state marks the login as failed and returns the state
 * with the server message.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.manager.UmengManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.utils.EventTracker;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLogin extends ProtocolBase {

	private String loginType;
	private String userName;
	private String password;

	private UserInfoBean userInfo;

	private String errorMsg;

	/**
	 * 用户名,密码登录
	 */
	public static final String TYPE_NORMAL = "normal";
	/**
	 * 手机登录
	 */
	public static final String TYPE_PHONE = "phone";

	public ProtocolLogin(Context context, String type, String uname, String pwd,
			ResultListener listener) {
		super(context, listener);
		loginType = type;
		userName = uname;
		password = pwd;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray obj = new JSONArray();
		JSONObject parObj = new JSONObject();
		try {
			parObj.put("action", "User/login");
			JSONObject paramObj = new JSONObject();
			paramObj.put("type", loginType);
			// userName and password must be non-null: trim on null throws a NullPointerException,
			// which the JSONException handler does not catch.
			paramObj.put("userName", userName.trim());
			paramObj.put("pwd", password.trim());

			parObj.put("params", paramObj);
		} catch (JSONException e) {
		}
		// Added outside the try, so the array holds one element even if building the params
		// stopped partway.
		obj.put(parObj);
		return obj;
	}

	@Override
	public Object parseResult(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() != 1) {
			return ERROR;
		}

		JSONObject jsonObject = jsonArray.optJSONObject(0);
		int state = jsonObject.optInt("state");

		if (state == HttpURLConnection.HTTP_OK) {
			JSONObject jsonData = jsonObject.optJSONObject("data");
			if (jsonData != null) {
				// The bean receives the untrimmed password and user name, not the trimmed values
				// sent in the request.
				userInfo = new UserInfoBean(jsonData, password, userName, loginType);
				UserManager.getInst().setUserInfo(userInfo, true);
				UserManager.getInst().updateUserIcon(userInfo.userIcon);
				UmengManager.getInstance().setAlias(userInfo.userId);
				Log.i("TAG", "userId : " + userInfo.userId);
				EventTracker.onLogin(context, userInfo);
				return new KeyValuePair<Integer, Object>(
						HttpURLConnection.HTTP_OK, userInfo);
			}
		} else {
			// Only a non-200 state reaches this branch; a 200 reply without "data" skips it and
			// returns ERROR without recording a failure.
			UserManager.getInst().setLoginFailed();  
			errorMsg = jsonObject.optString("msg");
			return new KeyValuePair<Integer, Object>(state, errorMsg);
		}
		return ERROR;
	}

	@Override
	public void postRequest() {
		// setLogining is called only when not already logged in, so a repeated login leaves the
		// logged-in state in place while the request runs.
		if (!UserManager.getInst().isLogined()) {
			UserManager.getInst().setLogining();
		}
		super.postRequest();
	}
}
