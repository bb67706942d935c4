/*
 * Carries one rebate notice: game name, amount and user name. It is either empty through the
 * no-argument constructor or read from a non-null JSON object.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class RebateNoticeBean {
    public String mGameName;

    public int mAmount;

    public String mUserName;

    public RebateNoticeBean() {

    }

    public RebateNoticeBean(JSONObject obj) {

        mGameName = obj.optString("game_name");
        // A missing amount gives 0.
        int amount = obj.optInt("amount");
        mUserName =obj.optString("uname");
        mAmount =amount;


    }



}
