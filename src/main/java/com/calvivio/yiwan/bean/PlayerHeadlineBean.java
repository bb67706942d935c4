/*
 * Holds one player headline: its text, reference and user ids, user name and icon, recommend count
 * and the attached game.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class PlayerHeadlineBean {

    public String content;
    public int refId;
    public int userId;
    public String userName;
    public String userIcon;
    public BaseGameInfoBean game;
    public int recommendNum;

    public PlayerHeadlineBean(JSONObject object){
        this.content=object.optString("content");
        this.refId=object.optInt("refId");
        this.userId=object.optInt("userId");
        this.userName=object.optString("user_name");
        this.userIcon=object.optString("logo");
        this.recommendNum=object.optInt("recommend_num");
        // A game bean is built even when game_info is absent, in which case optJSONObject passes
        // null to it; object itself must be non-null, since it is read without a check.
        this.game=new BaseGameInfoBean(object.optJSONObject("game_info"));
    }

}
