/*
 * Creates a payment order through user/generateOrder for the current user with the chosen pay way
 * and amount. The parsed GenerateOrderBean is kept in mData for the caller after a valid reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.GenerateOrderBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGenerateOrder extends ProtocolBaseSignWithCache1 {

	private String payWay;
	
	/**
	 * Passed through unchanged as a decimal string, so 600 becomes "600".
	 */
	private int amount;
	
	public GenerateOrderBean mData;
	
	public ProtocolGenerateOrder(Context c, String payWay, int amount, IProtocolListener listener) {
		super(c, listener);
		this.payWay = payWay;
		this.amount = amount;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mid", UserManager.getInst().getUserId());
		// Platform is fixed to "1" for every order this class creates.
		data.put("platform", "1");
		data.put("pay_way", payWay);
		data.put("amount", String.valueOf(amount));
		
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		try {
			mData = new GenerateOrderBean(new JSONObject(result));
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
		return "generateOrder";
	}

}
