/*
 * Tells the server a BBS post was shared by sending Bbs.sharePost with only the post id; the
 * response is never inspected and always counts as valid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Description :帖子分享+1
 */
public class ProtocolCommunityPostShareMark extends ProtocolBaseSignWithCache1 {

	private int id;

	public ProtocolCommunityPostShareMark(Context mContext, int id,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
		this.id = id;
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "sharePost";
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		return params;
	}

	@Override
	protected boolean isDataValid(String mData) {
		// Any reply, an empty one included, is accepted, because nothing reads it.
		return true;
	}

}
