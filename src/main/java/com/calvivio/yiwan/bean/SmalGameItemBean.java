/*
 * Holds one small-game entry read from JSON; a null or empty object leaves all four fields null
 * instead of empty strings.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class SmalGameItemBean {
	public String appid;
	public String name;
	public String icon;
	public String play_num;
	
	public SmalGameItemBean(JSONObject obj) {
		if (obj != null && obj.length() > 0) {
			appid = obj.optString("appid");
			name = obj.optString("name");
			icon = obj.optString("icon");
			play_num = obj.optString("play_num");
		}
	}
}
