/*
 * Requests one page from the Games module's getCouponGames call, sending only the offset and page
 * size. The reply is not parsed, so no field holds its content.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 首充
 */
public class ProtocolShouChong extends ProtocolBaseSignWithCache1 {
	private int start;
	private int size;
	
	public ProtocolShouChong(Context context, int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.start = start;
		this.size = size;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		return map;
	}

	@Override
	protected String getModule() {
		return "Games";
	}

	@Override
	protected String getMethodName() {
		return "getCouponGames";
	}

	@Override
	protected boolean isDataValid(String data) {
		// Returns true for any data, including empty or malformed text.
		return true;
	}

}
