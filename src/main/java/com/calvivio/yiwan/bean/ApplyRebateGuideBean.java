package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * Holds one question-and-answer pair; isOpen is UI state only.
 */
public class ApplyRebateGuideBean {
	public String	problem;	//问题
	public String	answer;		//答案
	public boolean	isOpen = false;	//控制右边展开图标
	
	public ApplyRebateGuideBean(JSONObject json){
		if(json != null){
			problem = json.optString("problem");
			answer = json.optString("answer");
		}
	}
}
