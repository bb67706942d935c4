/*
 * Sends a password reset keyed by phone number and verification code, with the new password, under
 * module "User" and method "resetPwdByPhone". The content string is never parsed: success only
 * means UserInfoObserver accepted the phone and new password without throwing.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.UserInfoObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ProtocolForget extends ProtocolBaseSignWithCache1 {
	private String password;
	private String phone;
	private String code;

	public ProtocolForget(Context ctx, String password, String phone, String code, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.password = password;
		this.phone = phone;
		this.code = code;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The new password goes out under the key "pwd", while ProtocolRegister sends its password
		// as "password".
		params.put("pwd", password);
		params.put("phone", phone);
		params.put("code", code);
		return params;
	}

	@Override
	protected boolean isDataValid(String content) {
		try {
			UserInfoObserver.getInst().updateUserInfo(phone, password);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "resetPwdByPhone";
	}
}
