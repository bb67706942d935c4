/*
 * Pairs an optional welfare entry with an optional lucky-draw string.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class WelfearAndLuckyDraw {
	public WelfareBean welfareBean;
	public String luckyDraw;

	public WelfearAndLuckyDraw(JSONObject obj) {
		if (obj != null) {
			// A value whose text is ten characters or fewer, such as "{}", is skipped and the
			// field stays null.
			if (obj.has("welfare") && obj.optString("welfare").length() > 10) {
				welfareBean = new WelfareBean(obj.optJSONObject("welfare"));
			}
			if (obj.has("luckyDraw") && obj.optString("luckyDraw").length() > 10) {
				luckyDraw = obj.optString("luckyDraw");
			}
		}
	}
}
