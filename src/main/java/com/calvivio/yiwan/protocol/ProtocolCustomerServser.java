/*
 * Asks the getQQNum method of the About module for customer service data, with no parameters. A
 * JSON object reply is stored as a ServerBean in mServerBean for the caller.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客服QQ
 */
public class ProtocolCustomerServser extends ProtocolBaseSignWithCache1 {

	public ServerBean mServerBean;

	public ProtocolCustomerServser(Context context, IProtocolListener listener) {
		super(context, listener);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The map is empty because this call sends no user id or other input.
		return params;
	}

	@Override
	protected boolean isDataValid(String result) {
		try {
			JSONObject json = new JSONObject(result);
			mServerBean = new ServerBean(json);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule() {
		return "About";
	}

	@Override
	protected String getMethodName() {
		return "getQQNum";
	}

}
