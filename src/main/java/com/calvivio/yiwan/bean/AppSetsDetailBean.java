package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds an app set's header fields plus its games, parsed from the app_list array.
 */
public class AppSetsDetailBean {
	public String id;
	public String title;
	public String intro;
	public String logo;
	public ArrayList<BaseGameInfoBean> baseGameInfoBeans=new ArrayList<BaseGameInfoBean>();
	
	public AppSetsDetailBean(JSONObject json) {
		if (json != null) {
			id = json.optString("id");
			title = json.optString("title");
			intro = json.optString("intro");
			logo = json.optString("logo");
		}
		// A null object or a missing app_list leaves the game list empty rather than null;
		// otherwise one game bean is added per element, in order.
		JSONArray array = json != null ? json.optJSONArray("app_list") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				BaseGameInfoBean bean = new BaseGameInfoBean(array.optJSONObject(i));
				baseGameInfoBeans.add(bean);
			}
		}
	}

}
