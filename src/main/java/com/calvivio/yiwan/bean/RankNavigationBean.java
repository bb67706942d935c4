/*
 * Maps one ranking navigation tab's id and title from JSON; a null object leaves the id 0 and the
 * title null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * 排行榜导航
 *
 */
public class RankNavigationBean {

    public int navigationId;

    public String navigationTitle;

    public RankNavigationBean(JSONObject obj){
        if(obj != null){
            navigationId = obj.optInt("navigationId");
            navigationTitle = obj.optString("navigationTitle");
        }
    }
}
