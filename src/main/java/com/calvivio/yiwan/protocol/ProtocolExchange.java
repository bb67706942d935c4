/*
 * Redeems points for one integration item through user/exchangeIntegration, sending the current
 * user's id and the item id. On a JSON object reply the yw_score field is copied into UserManager,
 * so the stored score follows the server's value after the exchange.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 积分兑换
 */
public class ProtocolExchange extends ProtocolBaseSignWithCache1 {

	private String integrationId;

	public ProtocolExchange(Context c, String integrationId, IProtocolListener listener) {
		super(c, listener);
		this.integrationId = integrationId;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mid", UserManager.getInst().getUserId());
		data.put("integration_id", integrationId);
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// optString gives "" when yw_score is absent, so a reply without it still returns true
			// but sets the stored score to an empty string.
			UserManager.getInst().setYWScore(json.optString("yw_score"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule() {
		return "user";
	}

	@Override
	protected String getMethodName() {
		return "exchangeIntegration";
	}

}
