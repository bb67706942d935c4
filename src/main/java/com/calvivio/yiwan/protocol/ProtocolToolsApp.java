/*
 * Requests one page of the tool wall list from the Toolset module's toolsetWallList call, sending
 * the offset and page size; isDataValid returns true without parsing the reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具墙游戏列表
 */
public class ProtocolToolsApp extends ProtocolBaseSignWithCache1 {
	private int start;
	private int size;
	
	/**
	 * start and size are stored as given and converted to text only when the parameters are built.
	 */
	public ProtocolToolsApp(Context context, int start, int size, IProtocolListener listener) {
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
		return "Toolset";
	}

	@Override
	protected String getMethodName() {
		return "toolsetWallList";
	}

	@Override
	protected boolean isDataValid(String data) {
		return true;
	}

}
