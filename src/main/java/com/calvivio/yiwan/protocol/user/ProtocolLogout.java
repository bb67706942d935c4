/*
 * Sends a logout request under module "User", method "logout" with an empty parameter map.
 * isDataValid accepts any content without parsing it, and the class changes no local user state
 * itself.
 */
package com.calvivio.yiwan.protocol.user;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出
 *
 */
public class ProtocolLogout extends ProtocolBaseSignWithCache1 {
	public ProtocolLogout(Context ctx, IProtocolListener iProtocolListener) {
		super(ctx, iProtocolListener);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		return params;
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "logout";
	}

	@Override
	protected boolean isDataValid(String content) {
		return true;
	}
}
