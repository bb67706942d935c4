/*
 * Parses a help-center category; a null object leaves logo and title null and strList empty.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心分类：图标、标题及该分类下的常见问题标题
 * {"logo": s, "title": s, "list": [s | {"title": s}]}
 */
public class ServiceCenterBean {

    public String logo;
    public String title;
    public List<String> strList = new ArrayList<>();

    public ServiceCenterBean(JSONObject json) {
        if (json == null) {
            return;
        }
        logo = json.optString("logo");
        title = json.optString("title");
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Example: ["A", {"title":"B"}] gives strList [A, B]. An object entry contributes
                // its title, and any other entry is read as a string.
                strList.add(item != null ? item.optString("title") : list.optString(i));
            }
        }
    }
}
