/*
 * Holds one server-launch or test entry, built by a constructor that copies six JSON keys into
 * fields of the same name.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <游戏开服开测数据>
 */

public class GameKaiFuKaiCeBean {

    public String kid;
    public String icon;
    public long date;
    public int type;
    public int state;
    public String serverName;
    public String day;
    public String time;

    /**
     * day and time are not read here, so they stay null until assigned elsewhere; a null object
     * leaves every field at its default.
     */
    public GameKaiFuKaiCeBean(JSONObject object){
        if(object!=null){
            this.kid=object.optString("kid");
            this.icon=object.optString("icon");
            this.date=object.optLong("date");
            this.type=object.optInt("type");
            this.state=object.optInt("state");
            this.serverName=object.optString("serverName");
        }

    }

}
