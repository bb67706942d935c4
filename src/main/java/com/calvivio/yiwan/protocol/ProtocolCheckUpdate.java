/*
 * Asks the About module's checkUpdate method, with no parameters, and parses the JSON object reply
 * into a CheckUpdateBean in mCheckUpdateBean. A reply that is not a JSON object returns false; an
 * empty object returns true but leaves the field as it was, which is null on first use.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CheckUpdateBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolCheckUpdate extends ProtocolBaseSignWithCache1 {

	public ProtocolCheckUpdate(Context mContext,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
	}

	public CheckUpdateBean mCheckUpdateBean;
	@Override
	protected String getModule() {
		return "About";
	}

	@Override
	protected String getMethodName() {
		return "checkUpdate";
	}

	@Override
	protected Map<String, String> getParams() {
		return new HashMap<String, String>();
	}

	@Override
	protected boolean isDataValid(String mData) {
		try {
			JSONObject obj = new JSONObject(mData);
			// An empty object {} still counts as valid but builds no bean, so callers must check
			// mCheckUpdateBean for null.
			if(obj.length() > 0){
				mCheckUpdateBean = new CheckUpdateBean(obj);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
