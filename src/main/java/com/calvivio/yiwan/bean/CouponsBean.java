/*
 * Holds one coupon read from JSON. Its gameId comes from the caller rather than from the object.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class CouponsBean {

    public String id;
    public String title;
    public int days;
    public String surplus;
    public String end_receive;
    public int amount;
    public int receive_status;
    public int sill;
    public String gameId;

    /**
     * A null obj leaves every field unset, gameId included, because the id is assigned inside the
     * same check.
     */
    public CouponsBean(JSONObject obj, String gameid) {
        if (obj != null) {
            id = obj.optString("id");
            title = obj.optString("title");
            days = obj.optInt("days");
            surplus = obj.optString("surplus");
            end_receive = obj.optString("end_receive");
            amount = obj.optInt("amount");
            receive_status = obj.optInt("receive_status");
            sill = obj.optInt("sill");
            gameId = gameid;
        }

    }
}
