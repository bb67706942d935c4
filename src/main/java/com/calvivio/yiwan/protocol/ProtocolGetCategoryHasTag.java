/*
 * Loads game categories with their tags from game_category/getCategoryAndTag, with no parameters.
 * It appends a CategoryBean for each element of the JSON array reply to mList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取游戏分类及标签
 */
public class ProtocolGetCategoryHasTag extends ProtocolBaseSignWithCache1 {
	
	/**
	 * This list is never cleared here, so parsing a second reply on the same instance adds to the
	 * earlier entries.
	 */
	public List<CategoryBean> mList  = new ArrayList<CategoryBean>();

	public ProtocolGetCategoryHasTag(Context c, IProtocolListener listener) {
		super(c, listener);
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> data = new HashMap<String, String>();
		return data;
	}

	@Override
	protected boolean isDataValid(String result) {
		try {
			JSONArray array = new JSONArray(result);
			// An empty array returns true with mList unchanged. A body that is not an array
			// returns false.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					mList.add(new CategoryBean(array.optJSONObject(i)));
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
		return "game_category";
	}

	@Override
	protected String getMethodName() {
		return "getCategoryAndTag";
	}
}
