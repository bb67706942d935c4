/*
 * A signed, paged search-suggestion request to Search/ajaxSearch. isDataValid both checks and
 * parses the reply: the data must be a JSON array, and each object in it becomes a RemindBean in
 * mAjax, which the caller reads after success.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索联想：输入关键字时返回匹配的游戏，data 为游戏数组（游戏字段 + discribe）
 */
public class ProtocolAjaxSearch extends ProtocolBaseSignWithCache1 {

    private String keywords;
    private int start;
    private int size;

    /**
     * Holds the results of the last valid response. Each response replaces the list rather than
     * adding to it, so a page request yields only that page.
     */
    public List<RemindBean> mAjax = new ArrayList<RemindBean>();

    public ProtocolAjaxSearch(Context context, String keywords, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.keywords = keywords;
        this.start = start;
        this.size = size;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // keywords is sent as given, with no trimming or null check here.
        params.put("keywords", keywords);
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            // The list is cleared only after the array has parsed, so a malformed body leaves the
            // previous results as they were. If a RemindBean constructor throws, mAjax is left
            // partly filled and the response is reported invalid.
            mAjax.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // RemindBean 需要非空对象
                if (object != null) {
                    // Elements that are not objects, such as numbers, strings or JSON null, are
                    // skipped rather than failing the response.
                    mAjax.add(new RemindBean(object));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "Search";
    }

    @Override
    protected String getMethodName() {
        return "ajaxSearch";
    }
}
