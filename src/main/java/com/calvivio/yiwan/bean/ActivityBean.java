/*
 * Holds one activity entry parsed from JSON, mapping server keys such as intro, cat_id and
 * add_time onto fields; the no-argument constructor leaves every field at its default.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class ActivityBean {
	public String	id;
	public String	pic;
	public String	title;
	public String	introduce;
	//活动类型：5网页活动
	public int		type;
	public long		time;
	public String	content;	//网页活动 链接地址
	public int		status;	//活动状态，见 LayoutHomeActivityAndSubject
	public BaseGameInfoBean gameBean;
	
	public ActivityBean() {
	}

	public boolean isWebActivity(){
		return type == 5;
	}
	
	public ActivityBean(JSONObject	json){
		if(json != null){
			id = json.optString("id");
			pic = json.optString("pic");
			title = json.optString("title");
			introduce = json.optString("intro");
			type = json.optInt("cat_id");
			time = json.optLong("add_time");
			status = json.optInt("status");
			// Built whenever json is non-null, even when game_info is missing.
			gameBean = new BaseGameInfoBean(json.optJSONObject("game_info"));
			// Without the key, content stays null rather than the empty string optString would
			// return.
			if(json.has("content")){
				content = json.optString("content");
			}
		}
	}
}
