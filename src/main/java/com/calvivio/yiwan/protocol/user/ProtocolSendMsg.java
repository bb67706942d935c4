/*
 * Requests an SMS for a phone number via "sendMsg" under "User", tagged with the page number it
 * was requested for. Any response that parses as a JSON object succeeds, and its "result" string,
 * empty when missing, is stored in mMsg.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送短信
 *
 */
public class ProtocolSendMsg extends ProtocolBaseSignWithCache1 {
	private String phone;
	private int page;
	public String mMsg;

	/**
	 * The constructor accepts any int as page, not just these constants; it is sent as its decimal
	 * string, so PAGE_BIND goes out as "5".
	 */
	public static final int PAGE_OLD = 0;//旧的修改密码
	public static final int PAGE_FORGET_PSW_ACTIVITY = 1;//忘记密码页面
	public static final int PAGE_LOGIN_PHONE_ACTIVITY = 2;//手机登录页面
	public static final int PAGE_REGISTER_ACTIVITY = 3;//注册页
	public static final int PAGE_APPLY_MONEY_ACTIVITY = 4;//提现页面
	public static final int PAGE_BIND = 5; //绑定手机
	public static final int PAGE_CHANGE = 6; //更换手机
	public static final int PAGE_UNBIND = 7; //解绑手机
	public static final int PAGE_REAL_NAME_AUTH = 8; //实名认证



	public ProtocolSendMsg(Context ctx, String phone, int page, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
		this.phone = phone;
		this.page=page;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("page", String.valueOf(page));
		return params;
	}

	@Override
	protected boolean isDataValid(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			mMsg = obj.optString("result");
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
		return "sendMsg";
	}

}
