/*
 * Holds one hot-search entry, reading the id and name keys into gameId and gameName, plus a
 * numeric type.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <热门搜索实体>
 */

public class HotSearchBean {

    public String gameId;
    public String gameName;
    public int type;

    public HotSearchBean(JSONObject json){
        if(json != null){
            this.gameId = json.optString("id");
            this.gameName = json.optString("name");
            this.type = json.optInt("type");
        }

    }

}
