/*
 * Fetches a page of games for one tag id from the Games module's getGamesTags call and turns the
 * JSON array reply into BaseGameInfoBean objects in mDataList. The constructor with four arguments
 * keeps is_rand at 1; the one with five lets the caller set it.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 游戏标签列表
 */
public class ProtocolTagsGameList extends ProtocolBaseSignWithCache1 {
	private int typeId;
	private int start;
	private int size;
	/**
	 * This default of 1 is sent as is_rand unless the longer constructor overrides it.
	 */
	private int isRand = 1; //随机开关
	
	public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
	
	public ProtocolTagsGameList(Context context, int typeId, int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.typeId = typeId;
		this.start = start;
		this.size = size;
	}
	public ProtocolTagsGameList(Context context, int typeId, int isRand,int start, int size, IProtocolListener listener) {
		super(context, listener);
		this.typeId = typeId;
		this.start = start;
		this.size = size;
		this.isRand = isRand;
	}

	@Override
	protected Map<String, String> getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("typeid", String.valueOf(typeId));
		map.put("start", String.valueOf(start));
		map.put("size", String.valueOf(size));
		map.put("is_rand", String.valueOf(isRand));
		return map;
	}

	@Override
	protected boolean isDataValid(String data) {
        try {
        	JSONArray array = new JSONArray(data);
            // The list is cleared only after the body parses as an array, so a malformed reply
            // keeps the previous list, while an empty array empties it.
            mDataList.clear();
            for (int i = 0; i < array.length(); i++) {
                BaseGameInfoBean bean = new BaseGameInfoBean(array.optJSONObject(i));
                mDataList.add(bean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}

	@Override
	protected String getModule() {
		return "Games";
	}

	@Override
	protected String getMethodName() {
		return "getGamesTags";
	}

}
