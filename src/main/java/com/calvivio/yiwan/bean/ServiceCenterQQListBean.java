/*
 * Reads one contact entry from JSON: title, type, QQ number, QQ group link and logo. A null object
 * leaves type 0 and the strings null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class ServiceCenterQQListBean {

    public String title;
    public int type;
    public String qq;
    public String qq_group_url;
    public String logo;

    public ServiceCenterQQListBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            type = jsonObject.optInt("type");
            qq = jsonObject.optString("qq");
            qq_group_url = jsonObject.optString("qq_group_url");
            logo = jsonObject.optString("logo");
        }
    }
}
