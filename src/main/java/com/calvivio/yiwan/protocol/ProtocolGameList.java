/*
 * Fetches one page of games for a category type id from Games/getGameRank. It fills mDataList with
 * a BaseGameInfoBean for each entry of the list array in the JSON object reply. The TYPE_
 * constants are ids callers can pass as typeId. A randType of 2 adds the is_rand flag, while the
 * default 1 leaves it out.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取游戏列表
 */
public class ProtocolGameList extends ProtocolBaseSignWithCache1 {

	public static final int TYPE_NEWONLINE = 38;
	public static final int TYPE_JINGXUAN = 39;
	public static final int TYPE_HOTBT = 40;
	public static final int TYPE_VIP = 63;
	public static final int TYPE_MOD = 56;
	public static final int TYPE_YUDAO = 46;
	public static final int TYPE_SPEED = 64;
	
	
	private int typeId;
	/**
	 * Only the six-argument constructor changes this. Any value other than 2 sends no is_rand.
	 */
	private int randType = 1; //为2时上传is_rand
	private int start, size;
	
	public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();
	
	/**
	 * 获取不同分类游戏
	 * 
	 * @param typeId 类型id
	 */
	public ProtocolGameList(Context c, int typeId, int start, int size, IProtocolListener listener) {
		super(c, listener);
		this.typeId = typeId;
		this.start = start;
		this.size = size;
	}

	public ProtocolGameList(Context c, int typeId, int randType, int start,
			int size, IProtocolListener listener) {
		super(c, listener);
		this.typeId = typeId;
		this.randType = randType;
		this.start = start;
		this.size = size;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("typeid", String.valueOf(typeId));
		if(randType == 2) {
			data.put("is_rand", String.valueOf(randType));
		}
		// start and size are always sent, even when they are 0 or negative.
		data.put("start", String.valueOf(start));
		data.put("size", String.valueOf(size));
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		
		try {
			JSONObject json = new JSONObject(result);
			// An empty object {} skips the list and still returns true, leaving mDataList as it
			// was.
			if (json.length() > 0) {
				JSONArray array = json.optJSONArray("list");
				// If list is missing, optJSONArray returns null and length() throws, which the
				// catch turns into false. An empty array keeps the earlier items.
				if(array.length() > 0) {
					mDataList.clear();
					for (int i = 0; i < array.length(); i++) {
						// optJSONObject gives null for an element that is not an object, and that
						// null is passed to the bean as it is.
						mDataList.add(new BaseGameInfoBean(array.optJSONObject(i)));
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected String getModule() {
		return "Games";
	}

	@Override
	protected String getMethodName() {
		return "getGameRank";
	}

}
