/*
 * Reads a named tool set and the games listed under its "appids" array, building one
 * BaseGameInfoBean per element in array order.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsSetsBean {
	public List<BaseGameInfoBean> baseGameInfoBeans;
	public String title;
	public String id;
	public ToolsSetsBean(JSONObject obj) {
		// The list is created before the null check, so it is never null, just empty when obj or
		// "appids" is missing.
		baseGameInfoBeans = new ArrayList<BaseGameInfoBean>();
		if (obj != null) {
			title = obj.optString("title");
			id = obj.optString("id");
			JSONArray appids = obj.optJSONArray("appids");
			if (appids != null) {
				for (int i = 0; i < appids.length(); i++) {
					baseGameInfoBeans.add(new BaseGameInfoBean(appids.optJSONObject(i)));
				}
			}
		}
	}
}
