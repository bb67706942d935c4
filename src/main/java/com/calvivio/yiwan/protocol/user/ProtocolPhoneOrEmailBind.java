/*
 * Binds a phone or email to the current user via "accountBind" under "User", sending user id,
 * type, account, password and verification code. On success the content is not read; the matching
 * binding flag in UserManager is set to 1 and the account is stored as the new phone or email.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机/邮箱 绑定
 *
 */
public class ProtocolPhoneOrEmailBind extends ProtocolBaseSignWithCache1
{
	//类型 1：手机 2：邮箱
	private String type;
	// 手机或者邮箱
	private String account;
	private String code;
	private String password;

	public ProtocolPhoneOrEmailBind(Context ctx, String type, String psw, String account, String code, IProtocolListener iProtocolListener)
	{
		super(ctx, iProtocolListener);
		this.account = account;
		this.code = code;
		this.type = type;
		this.password = psw;
	}

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", UserManager.getInst().getUserId());
		params.put("type", type);
		params.put("account", account);
		params.put("psw", password);
		params.put("code", code);
		return params;
	}

	@Override
	protected boolean isDataValid(String content)
	{
		try
		{
			// Only "1" selects the phone; any other type, such as "2", is handled as email. A null
			// type throws inside the try, so the method returns false and nothing is updated.
			if (type.equals("1"))
			{
				UserManager.getInst().updatePhoneBind(1);
				UserManager.getInst().updatePhone(account);
			}
			else
			{
				UserManager.getInst().updateEmailBind(1);
				UserManager.getInst().updateEmail(account);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule()
	{
		return "User";
	}

	@Override
	protected String getMethodName()
	{
		return "accountBind";
	}

}
