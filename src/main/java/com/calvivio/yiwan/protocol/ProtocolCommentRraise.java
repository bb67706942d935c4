/*
 * Sends a doPraise request to the Comment module for the given member id and comment id, then
 * reads the "praise" value from the JSON object reply into mPraise.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolCommentRraise extends ProtocolBaseSignWithCache1 {

	public ProtocolCommentRraise(Context mContext, String mid, String commentId,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.mid = mid;
		this.commentId = commentId;
	}

	private String mid;
	private String commentId;
	/**
	 * Stays 0 when the reply lacks a "praise" key, because optInt defaults to 0; a non-object
	 * reply leaves it unchanged and isDataValid returns false.
	 */
	public int mPraise;

	@Override
	protected String getModule() {
		return "Comment";
	}

	@Override
	protected String getMethodName() {
		return "doPraise";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("comment_id", commentId);
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			JSONObject obj = new JSONObject(mData);
			mPraise = obj.optInt("praise");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
