/*
 * Reads an id, title and logo from JSON; with a null object all three stay null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class SettesBean {

    public String id;

    public String title;

    public String logo;

    public SettesBean(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            title = object.optString("title");
            logo = object.optString("logo");
        }
    }

}
