/*
 * Fetches one page of a user's Bbs posts through the postList call, ordered by create_time, and
 * turns the JSON array reply into MainCommunityBean objects in mData. One constructor targets the
 * logged-in user and the other takes any user id.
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

/**
 * 我所发的帖子
 */
public class ProtocolSpaceMyPostList extends ProtocolBaseSignWithCache1 {
	/** 所需的用户Id */ 
	private String userId;
	private int start;
	private int size;
	
	public ArrayList<MainCommunityBean> mData = new ArrayList<MainCommunityBean>();

	public ProtocolSpaceMyPostList(Context context, int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
		this.userId = UserManager.getInst().getUserId();
	}
	
	public ProtocolSpaceMyPostList(Context context,String userId, int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
		this.userId = userId;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tmid", userId);
		map.put("order","create_time");
		// is_check_login is "1" only when the target id equals the logged-in user's id, as when
		// viewing one's own space, and "0" otherwise. userId must be non-null here because equals
		// is called on it.
		map.put("is_check_login", userId.equals(UserManager.getInst().getUserId()) ? "1" : "0");
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}

	@Override
	protected boolean isDataValid(String data) {
		try {
			JSONArray array = new JSONArray(data);
            // An empty array keeps mData from the earlier parse and returns true. A non-object
            // element throws from getJSONObject, and false is returned after mData has been
            // cleared.
            if (array.length() > 0) {
                mData.clear();
                for (int i = 0; i < array.length(); i++) {
                    MainCommunityBean item = new MainCommunityBean(array.getJSONObject(i));
                    mData.add(item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "postList";
	}

}
