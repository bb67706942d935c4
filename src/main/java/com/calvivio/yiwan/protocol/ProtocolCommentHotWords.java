/*
 * Fetches the BBS hot words list with no parameters and keeps each element of the JSON array reply
 * as a string in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolCommentHotWords extends ProtocolBaseSignWithCache1 {

	public ProtocolCommentHotWords(Context mContext,
			IProtocolListener mIProtocolListener) {
		super(mContext, mIProtocolListener);
	}

	@Override
	protected String getModule() {
		return "Bbs";
	}

	@Override
	protected String getMethodName() {
		return "hotWords";
	}

	@Override
	protected Map<String, String> getParams() {
		return new HashMap<String, String>();
	}

	/**
	 * Holds the last non-empty word list; an empty array reply returns true and leaves it
	 * unchanged.
	 */
	public ArrayList<String> mData = new ArrayList<String>();

	@Override
	protected boolean isDataValid(String mData) {
		try {
			JSONArray arr = new JSONArray(mData);
			if(arr.length() > 0){
				this.mData.clear();
				for (int i = 0; i < arr.length(); i++) {
					// optString turns numbers and other non-string elements into their text form
					// instead of failing.
					this.mData.add(arr.optString(i));
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
