/*
 * Fetches a page of hot search entries from the Search module's ajaxHotGame call, sending the
 * offset and page size, and turns the JSON array reply into HotSearchBean objects in mList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取热门搜索
 */
public class ProtocolSearchHot extends ProtocolBaseSignWithCache1 {
    private int start;

    private int size;

    public List<HotSearchBean> mList = new ArrayList<HotSearchBean>();

    public ProtocolSearchHot(Context context, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
        	JSONArray array = new JSONArray(data);
            // The list is cleared only after the body parses as an array, so a malformed reply
            // leaves the earlier list intact, while an empty array does empty it.
            mList.clear();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed on to the bean constructor.
                HotSearchBean bean = new HotSearchBean(array.optJSONObject(i));
                mList.add(bean);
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
        return "ajaxHotGame";
    }
}
