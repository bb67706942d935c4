/*
 * Reads the header of a subject detail page from JSON into strings, taking intro from the key
 * "intro"; missing keys give empty strings, and null input leaves nulls.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class SubjectDetailHeaderBean {
	public String id;
	public String title;
	public String intro;
	public String pic;
	public String addTime;
	
	public SubjectDetailHeaderBean(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			title = obj.optString("title");
			intro = obj.optString("intro");
			pic = obj.optString("pic");
			addTime = obj.optString("addTime");
		}
	}
}
