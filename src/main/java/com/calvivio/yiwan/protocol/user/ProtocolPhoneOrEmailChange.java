/*
 * Replaces the bound phone or email of the current user via "accountChange" under "User", sending
 * type, user id, old and new accounts, a code for each and the password. On success newAccount is
 * written into UserManager as the phone for type "1" or the email for type "2", without parsing
 * the content.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机/邮箱 更换
 *
 */
public class ProtocolPhoneOrEmailChange extends ProtocolBaseSignWithCache1
{
	//类型 1：手机 2：邮箱
	private String type ="";
	// 旧的手机或者邮箱
	private String oldAccount;
	// 新的手机邮箱
	private String newAccount;
	private String oldCode;
	private String code;
	private String password;
	public ProtocolPhoneOrEmailChange(Context ctx, String type, String password, String oldAccount, String oldCode, String newAccount,
			String code, IProtocolListener iProtocolListener)
	{
		super(ctx, iProtocolListener);
		this.oldAccount = oldAccount;
		this.newAccount = newAccount;
		this.code = code;
		this.type = type;
		this.password = password;
		this.oldCode = oldCode;
	}

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("mid", UserManager.getInst().getUserId());
		params.put("oldAccount", oldAccount);
		params.put("newAccount", newAccount);
		params.put("oldcode", oldCode);
		params.put("code", code);
		params.put("psw", password);
		return params;
	}

	@Override
	protected boolean isDataValid(String content)
	{
		try
		{
			// Unlike the bind and unbind requests, types other than "1" and "2" update nothing yet
			// still return true; ProtocolPasswordChange passes "" and so changes no cached
			// account.
			if (type.equals("1"))
			{
				UserManager.getInst().updatePhone(newAccount);
			}
			else if (type.equals("2"))
			{
				UserManager.getInst().updateEmail(newAccount);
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
		return "accountChange";
	}

}
