/*
 * Sends a followZone request for the zone with the given id on behalf of the current user, and
 * reads the resulting follow state from the JSON object reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Description : 关注板块
 */
public class ProtocolCommunityFollow extends ProtocolBaseSignWithCache1 {

	private int id;

	public ProtocolCommunityFollow(Context mContext, int id,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.id = id;
	}

	/**
	 * True only when the reply's "follow" key equals 1; a missing key or any other number gives
	 * false.
	 */
	public boolean mFollowState;
	
	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "followZone";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("tmid", UserManager.getInst().getUserId());
		params.put("nickname", UserManager.getInst().getLoginName());
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			// A null or empty reply returns false, and so does a reply that is not a JSON object.
			if(!TextUtils.isEmpty(mData)){
				JSONObject obj = new JSONObject(mData);
				mFollowState = obj.optInt("follow") == 1;
				return true;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
