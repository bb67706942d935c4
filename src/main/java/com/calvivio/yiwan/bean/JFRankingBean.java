/*
 * Holds one row of a points ranking read from JSON, with amount kept as a string and a boolean
 * worship flag.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <用户积分排行榜>
 */

public class JFRankingBean {

    public String amount;
    public String mid;
    public String nickname;
    public String logo;
    public String integration_id;
    /**true：有供奉权 false：没有供奉权**/
    public boolean worship;

    public JFRankingBean(JSONObject json){
        if(json != null){
            this.amount = json.optString("amount");
            this.mid = json.optString("mid");
            this.nickname = json.optString("nickname");
            this.logo = json.optString("logo");
            this.integration_id = json.optString("integration_id");
            // worship is true only when the key holds 1; a 0, any other number or a missing key
            // gives false.
            this.worship = 1 == json.optInt("worship");
        }
    }

}
