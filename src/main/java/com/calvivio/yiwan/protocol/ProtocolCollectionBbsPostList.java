/*
 * Requests the current user's followed BBS posts one page at a time, ordered by create_time. The
 * JSON array reply is parsed into MainCommunityBean objects held in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolCollectionBbsPostList extends ProtocolBaseSignWithCache1 {

	/**
	 * Replaced on each non-empty reply; an empty array returns true but keeps the previous page's
	 * entries.
	 */
	public ArrayList<MainCommunityBean> mData = new ArrayList<MainCommunityBean>();
	private int start;
	private int size;

	public ProtocolCollectionBbsPostList(Context mContext,
			int start, int size, IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "postList";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tmid", UserManager.getInst().getUserId());
		params.put("is_follow_post", "1");
		params.put("order", "create_time");
		// start is the index of the first item and size the count, e.g. start 20 with size 10 asks
		// for up to 10 posts beginning at index 20.
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(size));
		
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			JSONArray arr = new JSONArray(mData);
			// The list is cleared before elements are parsed, so a non-object element makes the
			// method return false with mData already emptied or partly filled.
			if(arr.length() > 0){
				this.mData.clear();
				for (int i = 0; i < arr.length(); i++) {
					this.mData.add(new MainCommunityBean(arr.getJSONObject(i)));
				}
				
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
