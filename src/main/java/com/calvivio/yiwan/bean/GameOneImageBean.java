/*
 * Holds one banner item for a list with several view types, keeping the given view type and the
 * id, name and icon read from JSON.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;

import org.json.JSONObject;

/**
 * <游戏首页活动banner实体>
 */

public class GameOneImageBean extends MultiRecylerBaseBean {

    /**
     * banner id
     **/
    public String id;
    /**
     * banner名称
     **/
    public String name;
    /**
     * banner图地址
     **/
    public String icon;

    public GameOneImageBean(JSONObject json, int viewType) {
        this.viewType = viewType;
        // viewType is set even when the JSON is null or has no keys; in that case the three
        // strings stay null rather than empty.
        if(json != null && json.length() > 0){
            this.id = json.optString("id");
            this.name = json.optString("name");
            this.icon = json.optString("icon");
        }
    }

}
