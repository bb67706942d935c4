/*
 * Holds one server-launch or test entry on top of the game fields filled by the parent
 * constructor, adding an id, a state, a start timestamp, a server name and a class code.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <开服开测实体>
 */

public class KaiFuKaiCeBean extends BaseGameInfoBean{

    /**
     * 开服开测Id
     **/
    public String kaifukaiceId;
    /**
     * 开服开测状态
     **/
    public int kaifukaiceState;
    /**
     * 开服开测时间
     **/
    public long kaifukaiceTime;
    /**
     * 开服开测服务器名称
     **/
    public String serverName;
    /** 开服:1 开测:2 公测:3 删档:4 **/
    public int classId;
    /**
     * day and time are not read from JSON here and stay null until set elsewhere.
     */
    public String day;
    public String time;

    public KaiFuKaiCeBean(JSONObject json) {
        super(json);
        if(json != null){
            this.kaifukaiceId = json.optString("id");
            this.kaifukaiceState = json.optInt("state");
            this.kaifukaiceTime = json.optLong("start_time_stamp");
            // serverName is filled from the status key, not from a name key.
            this.serverName = json.optString("status");
            this.classId = json.optInt("classid");
        }
    }

}
