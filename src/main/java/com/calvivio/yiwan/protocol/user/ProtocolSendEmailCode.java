/*
 * Requests an email verification code for the given address via "sendEmailCode" under "User". Any
 * content that parses as a JSON object succeeds, and its "result" string is kept in mMsg.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送邮箱验证码
 *
 */
public class ProtocolSendEmailCode extends ProtocolBaseSignWithCache1
{
	private String email;
	public String mMsg;

	public ProtocolSendEmailCode(Context ctx, String email, IProtocolListener iProtocolListener)
	{
		super(ctx, iProtocolListener);
		this.email = email;
	}

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return params;
	}

	@Override
	protected boolean isDataValid(String content)
	{
		try
		{
			JSONObject obj = new JSONObject(content);
			// optString yields an empty string when "result" is absent, so mMsg is not null after
			// a successful parse.
			mMsg = obj.optString("result");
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
		return "sendEmailCode";
	}

}
