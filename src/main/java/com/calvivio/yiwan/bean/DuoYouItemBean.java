/*
 * Holds an item's id, title, image and url read from JSON. A null object leaves them null, while
 * missing keys give empty strings.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class DuoYouItemBean {

    public String id;
    public String title;
    public String image;
    public String url;

    public DuoYouItemBean(JSONObject obj) {
        if (obj != null) {
            id = obj.optString("id");
            title = obj.optString("title");
            image = obj.optString("image");
            url = obj.optString("url");
        }
    }
}
