/*
 * Holds one recommended zone for the community home header, read from JSON.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <圈子首页推荐内容>
 */

public class MainCommunityHeaderBean {

    public MainCommunityHeaderBean(JSONObject json) {
        if(json != null){
            // zone_id falls back to -1 when the key is missing, unlike the other ints, which fall
            // back to 0; a null json leaves it at 0.
            this.zone_id = json.optInt("zone_id", -1);
            this.title = json.optString("title");
            this.logo = json.optString("logo");
            this.type = json.optInt("type");
            this.allow_new_post = json.optInt("allow_new_post");
        }
    }

    public String logo;//标签

    public String title;//标题

    public int type;

    public int zone_id;

    public int allow_new_post;
}
