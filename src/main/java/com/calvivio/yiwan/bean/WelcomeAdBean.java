/*
 * Reads the launch-screen ad: its image URL, jump type, target page id and title, plus optional
 * game info.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class WelcomeAdBean {
	/**
	 * Fixed numeric page kinds; the constructor stores jump_type as read and does not check it
	 * against these values.
	 */
	public static final int PAGE_ACTIVITY_DETAIL = 1;// 活动详情
	public static final int PAGE_NORMAL_GAME_DETAIL = 2;// 普通游戏详情
	public static final int PAGE_SUBJECT_DETAIL = 3;// 专题详情
	public static final int PAGE_TASK_GAME_DETAIL = 4;// 任务游戏详情

	public String adImage;
	public int jumpType;
	public String pageId;
	public String title;
	public BaseGameInfoBean baseGameInfo;

	public WelcomeAdBean(JSONObject obj) {
		if (obj != null) {
			adImage = obj.optString("ad_url");
			jumpType = obj.optInt("jump_type");
			pageId = obj.optString("page_id");
			title = obj.optString("page_title");
			// The has() guard leaves baseGameInfo null when "base_game_info" is absent.
			if (obj.has("base_game_info")) 
				baseGameInfo = new BaseGameInfoBean(obj.optJSONObject("base_game_info"));
		}
	}
}
