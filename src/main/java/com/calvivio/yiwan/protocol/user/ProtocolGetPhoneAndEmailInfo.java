/*
 * Fetches the phone and email binding details of the current user, sending only the user id from
 * UserManager as "mid". When the content parses, the whole JSON object is wrapped in a
 * PhoneAndEmailState held in the public mBean field, which stays null until a parse succeeds.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.bean.PhoneAndEmailState;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取绑定信息
 *
 */
public class ProtocolGetPhoneAndEmailInfo extends ProtocolBaseSignWithCache1
{
	public PhoneAndEmailState mBean;
	public ProtocolGetPhoneAndEmailInfo(Context ctx, IProtocolListener iProtocolListener)
	{
		super(ctx, iProtocolListener);
	}

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", UserManager.getInst().getUserId());
		return params;
	}

	@Override
	protected boolean isDataValid(String content)
	{
		try
		{
			// Malformed JSON or a throwing PhoneAndEmailState constructor ends in the catch and
			// returns false, leaving mBean as it was.
			JSONObject object = new JSONObject(content);
			mBean = new PhoneAndEmailState(object);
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
		return "getPhoneAndEmailInfo";
	}

}
