package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * Holds activity detail text parsed from camel-case JSON keys; a null object leaves every field
 * null.
 */
public class ActivityDetailsBean {
	public String	activityPic;
	public String	activityTitle;
	public String	activityUpdateTime;
	public String	activityContent;
	public BaseGameInfoBean	baseGameInfoBean;
	
	public ActivityDetailsBean(JSONObject json){
		if(json != null){
			activityPic = json.optString("activityPic");
			activityTitle = json.optString("activityTitle");
			activityUpdateTime = json.optString("activityUpdateTime");
			activityContent = json.optString("activityContent");
			// baseGameInfoBean stays null unless the gameInfo key is present.
			if(json.has("gameInfo")){
				baseGameInfoBean = new BaseGameInfoBean(json.optJSONObject("gameInfo"));
			}
		}
	}

}
