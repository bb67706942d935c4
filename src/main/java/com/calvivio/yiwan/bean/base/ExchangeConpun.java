/*
 * Reads an exchange coupon offer from JSON, keeping points, amount and threshold ("sill") as
 * strings; null input leaves every field null.
 */
package com.calvivio.yiwan.bean.base;

import org.json.JSONObject;

public class ExchangeConpun {
	public String id;
	public String points;
	public String amount;
	public String sill;
	public String title;

	public ExchangeConpun(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			points = obj.optString("points");
			amount = obj.optString("amount");
			sill = obj.optString("sill");
			title = obj.optString("title");
		}
	}
}
