/*
 * Reads a tool app's title and logo and builds a BaseGameInfoBean from the nested "app_info"
 * object, passing null to it when that key is absent or not an object.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class ToolsAppBean {
	public String title;
	public String logo;
	public BaseGameInfoBean baseGameInfoBean;
	
	public ToolsAppBean(JSONObject obj) {
		if (obj != null) {
			title = obj.optString("title");
			logo = obj.optString("logo");
			baseGameInfoBean = new BaseGameInfoBean(obj.optJSONObject("app_info"));
		}
	}
}
