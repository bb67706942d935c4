/*
 * Maps a special exchange offer from JSON into plain string fields, points included, and is
 * Serializable so the whole offer can be serialized as one object. On null input every field stays
 * null.
 */
package com.calvivio.yiwan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SpecialExchangeBean implements Serializable {

	public String id;
	public String title;
	public String points;
	public String content;
	public String logo;
	public String background_img;

	public SpecialExchangeBean(JSONObject obj) {
		if (obj != null) {
			id = obj.optString("id");
			title = obj.optString("title");
			points = obj.optString("points");
			content = obj.optString("content");
			logo = obj.optString("logo");
			background_img = obj.optString("background_img");
		}
	}
}
