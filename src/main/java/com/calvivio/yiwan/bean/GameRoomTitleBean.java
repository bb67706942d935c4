/*
 * Holds one title tab for a game detail screen, with a parent id, its own id, a name and a
 * selection flag.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <游戏详情顶部title数据>
 */

public class GameRoomTitleBean {

    /** 父类id **/
    public String pId;
    public String id;
    public String name;
    /**
     * select is not read from JSON and starts false, so it holds only UI-side state.
     */
    public boolean select = false;

    public GameRoomTitleBean(JSONObject json){
        if(json != null) {
            this.pId = json.optString("pId");
            this.id = json.optString("id");
            this.name = json.optString("name");
        }
    }

    public GameRoomTitleBean() {
        super();
    }
}
