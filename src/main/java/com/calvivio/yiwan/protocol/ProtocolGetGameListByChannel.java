/*
 * Fetches a page of games for one category id from "Search"/getCategoryAndTag. mDataList is
 * refilled with BaseGameInfoBean entries parsed from the JSON array reply. The page size is fixed
 * in the constructor, so callers only choose the offset.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetGameListByChannel extends ProtocolBaseSignWithCache1 {

    public static final int TYPE_SINGLE = 2;

    public static final int TYPE_NETWORK = 1;

    private int startIndex;
    private int pageSize;
    private int categoryId;

    public List<BaseGameInfoBean> mDataList = new ArrayList<>();

    public ProtocolGetGameListByChannel(Context context,int type, int sortType,int categoryId, int startIndex, IProtocolListener listener) {
        super(context, listener);
        this.categoryId = categoryId;
        this.startIndex = startIndex;
        // Fixed page length: startIndex 30 requests start=30, size=15, which is the third page
        // when counting from 0.
        this.pageSize = 15;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", String.valueOf(categoryId));
        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));

        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // The array is parsed before mDataList is cleared. A reply that is not a JSON array
            // therefore returns false and leaves the previous page in the list. Any exception
            // yields false with nothing printed.
            JSONArray array = new JSONArray(response);
            ArrayList<BaseGameInfoBean> classifyBeanArrayList = new ArrayList<>();
            mDataList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                mDataList.add(new BaseGameInfoBean(item));
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    protected String getModule() {
        return "Search";
    }

    @Override
    protected String getMethodName() {
        return "getCategoryAndTag";
    }
}
