/*
 * Asks Bbs.userDisallowed about the current user's tmid and stores the is_disallowed flag from the
 * JSON object reply in mIsDisallowed.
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
 * Description : 社区发言判断
 */
public class ProtocolCommunityIsDisallowed extends ProtocolBaseSignWithCache1 {

	public ProtocolCommunityIsDisallowed(Context mContext,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "userDisallowed";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tmid", UserManager.getInst().getUserId());
		return params;
	}

	/**
	 * Set true only when is_disallowed equals 1, and a missing key gives false. The field keeps
	 * its previous value when the reply is empty or not a JSON object, and in those cases
	 * isDataValid returns false.
	 */
	public boolean mIsDisallowed;
	@Override
	protected boolean isDataValid(String mData) {
		try {
			if(!TextUtils.isEmpty(mData)){
				JSONObject obj = new JSONObject(mData);
				mIsDisallowed = obj.optInt("is_disallowed") == 1;
				return true;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
