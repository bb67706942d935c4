/*
 * Sends a followPost request for one post in a zone on behalf of the current user, and records the
 * follow flag from the JSON object reply.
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
 * Description : 帖子关注
 */
public class ProtocolCommunityPostFollow extends ProtocolBaseSignWithCache1 {

	private int zoneId;
	/**
	 * Holds the post id: the constructor's postId argument is stored here and sent under the key
	 * "id".
	 */
	private int id;
	public ProtocolCommunityPostFollow(Context mContext, int zoneId,int postId,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.id = postId;
		this.zoneId = zoneId;
	}

	/**
	 * True only when "follow" equals 1 in the reply. It is unchanged when the reply is empty or
	 * not a JSON object, and in those cases isDataValid returns false.
	 */
	public boolean mFollowState;
	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "followPost";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("zone_id", String.valueOf(zoneId));
		params.put("id", String.valueOf(id));
		params.put("tmid", UserManager.getInst().getUserId());
		params.put("nickname", UserManager.getInst().getLoginName());
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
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
