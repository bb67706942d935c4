/*
 * Registers a new account with username, password and code via "register" under "User". A
 * non-empty JSON response becomes a UserInfoBean of login type TYPE_NORMAL, stored in UserManager
 * the same way ProtocolLogin stores it; then the icon is refreshed and push tags are set from the
 * stored user id.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 *
 */
public class ProtocolRegister extends ProtocolBaseSignWithCache1 {
	private String username;
	private String password;
	private String code;
	private UserInfoBean userInfo;

	public ProtocolRegister(Context ctx, String username, String password, String code, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.username = username;
		this.password = password;
		this.code = code;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("code", code);
		return params;
	}

	@Override
	protected boolean isDataValid(String content) {
		try {
			JSONObject object = new JSONObject(content);
			// An empty object skips storing user info but still returns true; only unparsable
			// content or an exception from the updates returns false.
			if (object.length() > 0) {
				userInfo = new UserInfoBean(object, password, username, ProtocolLogin.TYPE_NORMAL);
				UserManager.getInst().setUserInfo(userInfo, true);
				UserManager.getInst().updateUserIcon(userInfo.userIcon);
				JPushMassageManager.getInstance().setTags(UserManager.getInst().getUserId());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "register";
	}
}
