/*
 * Holds one draw result read from JSON: an id, a money amount, an index, and a game id, name and
 * pkg.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class LuckyResulBean {

    public String id;
    public int money;
    public int index;
    public String gameId;
    public String gameName;
    public String pkg;

    public LuckyResulBean(JSONObject object){
        if(object!=null){
            // With a null object the int fields stay 0 and the strings stay null.
            this.index=object.optInt("index");
            this.money=object.optInt("money");
            this.gameName=object.optString("gameName");
            this.pkg=object.optString("pkg");
            this.gameId=object.optString("gameId");
            this.id=object.optString("id");
        }
    }
}
