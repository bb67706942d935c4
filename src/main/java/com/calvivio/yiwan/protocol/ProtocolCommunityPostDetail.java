/*
 * Loads one BBS post by id, sending the current user's tmid along with it, and wraps the JSON
 * object reply in a PostDetailBean stored in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description : 帖子详情
 */
public class ProtocolCommunityPostDetail extends ProtocolBaseSignWithCache1 {

	private int id;

	public ProtocolCommunityPostDetail(Context mContext, int id,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.id = id;
	}

	/**
	 * Replaced on each successful parse; it stays as it was, null at first, when the reply is
	 * empty or not a JSON object.
	 */
	public PostDetailBean mData;
	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "post";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("tmid", UserManager.getInst().getUserId());
		
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		// Null or empty text skips parsing entirely and returns false.
		if(!TextUtils.isEmpty(mData)){
			try {
				JSONObject obj = new JSONObject(mData);
				this.mData = new PostDetailBean(obj);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
