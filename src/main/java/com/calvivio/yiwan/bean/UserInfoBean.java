/*
 * Builds the user's profile from a JSON response plus the credentials and login type the caller
 * already holds. Numeric flags such as bind_phone and bind_email become 0 when absent, and text
 * fields become empty strings.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class UserInfoBean {
	public String userId;
	public String phoneNum;
	public String nickName;
	public String userIcon;
	public String token;

	public String loginType;// 登陆类型
	public String sex;// 性别
	public String email;// 邮箱
	public String password;// 密码
	public String userName;// 用户名
	public String qq;// qq号

	public String userGold;
	public String loginName;
	public int bindPhone;
	public int paymentPassword;
	public String yw_score;

	public long birth;// 生日
	public int bindEmail;

	public UserInfoBean(JSONObject obj, String password, String userName, String loginType) {
		if (obj != null) {
			userId = obj.optString("id");
			phoneNum = obj.optString("mobile");
			nickName = obj.optString("nickname");
			userIcon = obj.optString("logo");
			token = obj.optString("token");
			sex = obj.optString("sex");
			email = obj.optString("email");
			qq = obj.optString("qq");
			// The birthday is read as a long number, not a date string.
			birth = obj.optLong("birthday");
			bindPhone = obj.optInt("bind_phone");
			bindEmail = obj.optInt("bind_email");
			userGold = obj.optString("userGold");
			loginName = obj.optString("loginName");
			paymentPassword = obj.optInt("paymentPasssword");
			yw_score = obj.optString("yw_score");
		}

		// These three come from the caller rather than the JSON and are assigned even when obj is
		// null.
		this.password = password;
		this.loginType = loginType;
		this.userName = userName;
	}
}
