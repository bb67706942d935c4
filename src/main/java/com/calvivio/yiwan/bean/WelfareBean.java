/*
 * Reads a welfare entry from JSON in which most keys are optional.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class WelfareBean {
	public int type;
	public String id;
	public String imgUrl;
	public int got;
	public String activityId;
	public String activityName;
	public String subId;
	public String selfUrl;

	public WelfareBean(JSONObject obj) {
		if (obj != null) {
			type = obj.optInt("type");
			// Each has() guard leaves its field null, or got at 0, when the key is missing, rather
			// than the empty string optString would give; type and selfUrl are read
			// unconditionally, so they fall back to 0 and "".
			if (obj.has("id")) {
				id = obj.optString("id");
			}
			if (obj.has("imgUrl")) {
				imgUrl = obj.optString("imgUrl");
			}
			if (obj.has("got")) {
				got = obj.optInt("got");
			}
			if (obj.has("activityId")) {
				activityId = obj.optString("activityId");
			}
			if (obj.has("activityName")) {
				activityName = obj.optString("activityName");
			}
			if (obj.has("subId")) {
				subId = obj.optString("subId");
			}
			selfUrl = obj.optString("selfUrl");

		}
	}
}
