/*
 * Holds one help-center article, copying title and content from JSON; both stay null when the JSON
 * is null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <帮助中心详情>
 */

public class HelpCenterInfoBean {

    public String title;
    public String content;

    public HelpCenterInfoBean(JSONObject json) {
        if(json != null){
            this.title = json.optString("title");
            this.content = json.optString("content");
        }
    }

}
