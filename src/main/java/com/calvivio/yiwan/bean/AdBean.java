/*
 * Describes one promotional ad parsed from JSON, with an optional embedded game and optional
 * category and content fields.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告宣传bean
 */
public class AdBean {
	public BaseGameInfoBean	mBaseGameInfo;	//游戏信息
	public int associatedId;//关联id
	public String pic;//图片
	public int module;//广告所属模块
	public String mTitleName;//活动标题
	public long mTime;
	public int cat_id;
	public String content;
	
	public AdBean() {
	}
	
	/**
	 * Builds one bean per array element in order; a null array yields an empty list, and a null
	 * element gives a bean with default fields.
	 */
	public ArrayList<AdBean> getList(JSONArray json){
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		if(json != null){
			for(int i = 0; i < json.length(); i++){
				list.add(new AdBean(json.optJSONObject(i)));
			}
		}
		return list;
	}

	public AdBean(JSONObject json) {
		if(json != null){

			associatedId = json.optInt("gameId");
			pic = json.optString("imgUrl");
			module = json.optInt("module");
			mTitleName = json.optString("title");
			mTime = json.optLong("startDate");
			// Both keys are needed; if either is missing, cat_id stays 0 and content stays null.
			if(json.has("cat_id") && json.has("content")){
				cat_id = json.optInt("cat_id");
				content = json.optString("content");
			}
		}

		// mBaseGameInfo stays null unless base_game_info is present.
		if(json != null && json.has("base_game_info")){
			mBaseGameInfo = new BaseGameInfoBean(json.optJSONObject("base_game_info"));
		}
	}
}
