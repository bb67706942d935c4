/*
 * Wraps a JSON array of small-game entries as one list row whose viewType picks its layout,
 * converting each element into a SmalGameItemBean in array order.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SmalGameBean extends MultiRecylerBaseBean{
	public List<SmalGameItemBean> smalGameItemBeans;

	
	public SmalGameBean(JSONArray obj,int viewType) {
		smalGameItemBeans = new ArrayList<SmalGameItemBean>();
		this.viewType = viewType;
		for (int i = 0; i < obj.length(); i++) {
			smalGameItemBeans.add(new SmalGameItemBean(obj.optJSONObject(i)));
		}
	}
}
