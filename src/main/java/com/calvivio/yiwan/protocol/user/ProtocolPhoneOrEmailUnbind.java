/*
 * Removes the phone or email binding of the current user via "accountUnbind" under "User", sending
 * user id, type, account, code and password. On success the matching value in UserManager is
 * cleared to an empty string and its binding flag set to 0, without parsing the content.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机/邮箱 解绑
 *
 */
public class ProtocolPhoneOrEmailUnbind extends ProtocolBaseSignWithCache1
{
	//类型 1：手机 2：邮箱
	private String type;
	// 手机或者邮箱
	private String account;
	private String code;
	private String password;

	public ProtocolPhoneOrEmailUnbind(Context ctx, String type, String psw, String account, String code, IProtocolListener iProtocolListener)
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
		params.put("code", code);
		params.put("psw", password);
		return params;
	}

	@Override
	protected boolean isDataValid(String content)
	{
		try
		{
			// As in the bind request, only "1" means phone and every other type clears the email;
			// the phone is cleared before its flag is reset, the email after.
			if (type.equals("1"))
			{
				UserManager.getInst().updatePhone("");
				UserManager.getInst().updatePhoneBind(0);
			}
			else
			{
				UserManager.getInst().updateEmailBind(0);
				UserManager.getInst().updateEmail("");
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
		return "accountUnbind";
	}

}
