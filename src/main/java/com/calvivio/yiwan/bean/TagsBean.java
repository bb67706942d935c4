/*
 * Reads a tag's name, activity name and params string from JSON; the no-arg constructor leaves all
 * three null for callers to fill.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class TagsBean {
	public String tagName;
	public String activityName;
	public String params;

	public TagsBean() {

	}

	public TagsBean(JSONObject obj) {
		if (obj != null) {
			tagName = obj.optString("tag_name");
			activityName = obj.optString("activity_name");
			params = obj.optString("params");
		}
	}
}
