/*
 * Reads a subject summary from JSON into strings; on null input every field stays null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class SubjectBean {
	public String id;
	public String title;
	public String intro;
	public String pic;
	public String addTime;
	
	public SubjectBean(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			title = obj.optString("title");
			// The intro field comes from the key "introduce", unlike the detail header bean, which
			// reads "intro".
			intro = obj.optString("introduce");
			
			pic = obj.optString("pic");
			addTime = obj.optString("addTime");
		}
	}
}
