package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * Extends the base game bean with an activity picture, welfare text and an optional forum post
 * parsed from bbs_zone_post_info.
 */
public class ActivityDetailsGameBean extends BaseGameInfoBean {
	public String picUrl;
	public String welfare;
	public GameActivityBean gameActivity;
	
	public ActivityDetailsGameBean(JSONObject json) {
		super(json);
		picUrl = json.optString("activity_pic");
		welfare =json.optString("welfare");
		if (json!=null && json.has("bbs_zone_post_info")) {
			JSONObject post=json.optJSONObject("bbs_zone_post_info");
			// gameActivity is created only for a non-empty post object with a positive id;
			// otherwise it stays null.
			if (post!=null && post.length()>0 && post.has("id") && post.optInt("id")>0) {
				gameActivity=new GameActivityBean();
				gameActivity.id=post.optInt("id");
				gameActivity.title=post.optString("title");
			}
		}
	}

}
