/*
 * Reads a news entry's id, icon, type, title and video URL from JSON. NEWS_TYPE_REVIEW is a type
 * string that type can be compared with. A null object leaves all fields null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class RequireNewsBean {

    public static final String NEWS_TYPE_REVIEW = "游戏评测";
    public String id;
    public String icon;
    public String type;
    public String title;
    public String videoUrl;

    public RequireNewsBean(JSONObject obj) {
        if (obj != null) {
            id = obj.optString("id");
            icon = obj.optString("icon");
            type = obj.optString("type");
            title = obj.optString("title");
            videoUrl = obj.optString("videoUrl");
        }
    }
}
