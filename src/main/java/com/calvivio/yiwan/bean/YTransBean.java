/*
 * Holds one amount from JSON: 0.0 when obj is null, NaN when the key is missing.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class YTransBean {
	public double amount;
	
	public YTransBean(JSONObject obj) {
		if (obj != null) {
			amount = obj.optDouble("amount");
		}
	}
}
