package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * Holds a game whose rebate terms changed, parsed from JSON; isOpen is UI state and never parsed.
 */
public class ApplyRebateChangeGameBean {
	public String	icon;
	public String	gameName;
	public String	lowerShelfTime;	//下架时间
	public String	notice;			//变更提示语句
	public boolean	isOpen;			//控制右边布局是否展开
	
	public ApplyRebateChangeGameBean(JSONObject json){
		if(json != null){
			icon = json.optString("largeIcon");
			gameName = json.optString("name");
			lowerShelfTime = json.optString("updateTime");
			// Joins welfare and rebate with a newline, e.g. "A\nB"; missing keys become empty
			// strings.
			notice = json.optString("welfare")+"\n"+json.optString("rebate");
		}
	}
}
