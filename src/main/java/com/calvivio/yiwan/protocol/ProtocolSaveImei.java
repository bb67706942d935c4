/*
 * Sends a uuid and a type to the User module's saveImei call and reads the imei string out of the
 * JSON object reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取Imei
 */
public class ProtocolSaveImei extends ProtocolBaseSignWithCache1 {
	private String uuid;
	
	/** 回传的imei */
	public String mImei;
	
	public String mStartFrom;

	public ProtocolSaveImei(Context context,String uuid,IProtocolListener listener) {
		super(context, listener);
		this.uuid = uuid;
	}
	@Override
	protected Map<String, String> getParams() {
		HashMap<String , String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		// mStartFrom is a public field set by the caller after construction; if it is never set,
		// type is put into the map as null.
		map.put("type", mStartFrom);
		return map;
	}

	@Override
	protected boolean isDataValid(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			// optString gives an empty string when the reply has no imei key, and the response is
			// still accepted.
			mImei = jsonObject.optString("imei");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected String getModule() {
		return "User";
	}

	@Override
	protected String getMethodName() {
		return "saveImei";
	}

}
