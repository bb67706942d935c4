/*
 * Loads a user's Bbs counts through the personalSpace call: the follow count, post count and reply
 * count are taken from the JSON object reply into three public int fields. The user id comes
 * either from the caller or from the logged-in user.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取关注，发帖，回复数
 */
public class ProtocolSpaceBbsPersonalSpaceNumber extends ProtocolBaseSignWithCache1 {
	/** 所需的用户Id */ 
	private String userId;
	
	public int mFllowPostCount;//关注数
	public int mPostCount;//发帖数
	public int mCommentCount;//回复数

	/**
	 * The current user id is read once, at construction, so a later login change does not affect
	 * this object.
	 */
	public ProtocolSpaceBbsPersonalSpaceNumber(Context context, IProtocolListener listener) {
		super(context, listener);
		this.userId = UserManager.getInst().getUserId();
	}
	
	public ProtocolSpaceBbsPersonalSpaceNumber(Context context,String userId, IProtocolListener listener) {
		super(context, listener);
		this.userId = userId;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tmid", userId);
		return map;
	}

	@Override
	protected boolean isDataValid(String data) {
		try {
            JSONObject datas = new JSONObject(data);
            // optInt gives 0 for a missing or non-numeric key, so absent counts read as zero
            // rather than failing the parse.
            mFllowPostCount = datas.optInt("follow_post_count");
            mPostCount = datas.optInt("post_count");
            mCommentCount = datas.optInt("comment_count");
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
		return "personalSpace";
	}

}
