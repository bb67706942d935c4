/*
 * Reports a share to the User module's saveShare call, sending the given user id as mid, the share
 * id, and the numeric type as a string.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享成功后，点击标记
 */
public class ProtocolShareMark extends ProtocolBaseSignWithCache1 {
	private int type;
	private String userId;
	private String shareId;
	
	public ProtocolShareMark(Context context,int type,String userId,String shareid,IProtocolListener listener) {
		super(context, listener);
		this.type = type;
		this.userId = userId;
		this.shareId = shareid;
	}
	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", userId);
		map.put("shareId", shareId);
		// The int type is sent as its decimal text; for example, 2 becomes "2".
		map.put("type", String.valueOf(type));
		return map;
	}

	@Override
	protected boolean isDataValid(String data) {
        try {
            // The reply's content is not read; it only has to parse as a JSON object for true to
            // be returned.
            new JSONObject(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "saveShare";
	}

}
