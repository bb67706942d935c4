/*
 * Logs a user in through module "User", method "login", sending the login type with trimmed
 * username and password. postRequest marks UserManager as logging in unless it is already logged
 * in, then hands over to the base request, and a request error marks the login out of date. A
 * non-empty JSON response becomes a UserInfoBean stored in UserManager, followed by updates to
 * icon, gold, push tags, login statistics and ID card info, in that order.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.IDCardInfoBean;
import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 *
 */
public class ProtocolLogin extends ProtocolBaseSignWithCache1 {
	protected String username;
	private String password;
	protected String loginType;
	protected UserInfoBean userInfo;
	/**
	 * Values for loginType; the chosen one is sent verbatim as "type", and TYPE_SDK also skips the
	 * gold update on success.
	 */
	public static final String TYPE_PHONE = "phone";
	public static final String TYPE_NORMAL = "normal";
	public static final String TYPE_TOKEN = "phone2token";
	public static final String TYPE_SDK = "sdk2app";

	public ProtocolLogin(Context ctx, String loginType, String username, String password, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.loginType = loginType;
		this.username = username;
		this.password = password;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", loginType);
		// Only the sent copies are trimmed; UserInfoBean later receives the untrimmed username and
		// password fields, and a null value throws here.
		params.put("username", username.trim());
		params.put("pwd", password.trim());
		return params;
	}

	@Override
	protected void onRequestError(int errorType, String errorMsg) {
		super.onRequestError(errorType, errorMsg);
		UserManager.getInst().setLoginOutOfDate();
	}

	@Override
	protected boolean isDataValid(String content) {
		try {
			JSONObject object = new JSONObject(content);
			// An empty JSON object counts as failure, so nothing is written to UserManager for it.
			if (object.length() > 0) {
				userInfo = new UserInfoBean(object, password, username, loginType);
				UserManager.getInst().setUserInfo(userInfo, true);
				UserManager.getInst().updateUserIcon(userInfo.userIcon);
				// Logins of type TYPE_SDK leave the stored gold untouched; every other type copies
				// userGold from the response.
				if (!loginType.equals(TYPE_SDK)) {
					UserManager.getInst().updateUserGold(userInfo.userGold);
				}
				//Tag
				JPushMassageManager.getInstance().setTags(userInfo.userId);
				Log.i("TAG", "userId : " + userInfo.userId);
				StatisticUtil.countLogin(context, userInfo);
				// optJSONObject returns null when "idcard_info" is missing or not an object, so
				// IDCardInfoBean can receive null here.
				UserManager.getInst().setIdCardInfoBean(new IDCardInfoBean(object.optJSONObject("idcard_info")));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void postRequest() {
		if (!UserManager.getInst().isLogined()) {
			UserManager.getInst().setLogining();
		}
		super.postRequest();
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "login";
	}
}
