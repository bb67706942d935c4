/*
 * Reads up to six id-to-name tag pairs from a JSON array and keeps them in server order; a null
 * array leaves the map empty.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选页底部的分类标签行：id -> name，按服务器顺序保存
 */
public class MobTitleBean extends MultiRecylerBaseBean {

    /**
     * 标签格子为两行三列，最多显示6个
     */
    private static final int MAX_TITLES = 6;

    public Map<String, String> mTitles = new LinkedHashMap<>();

    public MobTitleBean(JSONArray array, int viewType) {
        this.viewType = viewType;
        if (array == null) {
            return;
        }
        // Entries that are not objects are skipped and not counted. A repeated id replaces its
        // name in place and takes no new slot.
        for (int i = 0; i < array.length() && mTitles.size() < MAX_TITLES; i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                mTitles.put(object.optString("id"), object.optString("name"));
            }
        }
    }
}
