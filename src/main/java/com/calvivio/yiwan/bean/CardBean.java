/*
 * Holds a card's id, title, introduction and picture read from a JSON object. A null object leaves
 * all four fields null, while missing keys become empty strings.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class CardBean {

    public String id;
    public String title;
    public String introduce;
    public String pic;

    public CardBean(JSONObject obj) {
        if (obj != null) {
            id = obj.optString("id");
            title = obj.optString("title");
            introduce = obj.optString("introduce");
            pic = obj.optString("pic");
        }
    }
}
