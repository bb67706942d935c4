/*
 * Reads a cash coupon from a JSON object: rule text, amount, category, use and activation states,
 * name, icon and validity period, plus an optional linked game. A null object leaves every field
 * at its default.
 */
package com.calvivio.yiwan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CashCoupunBean implements Serializable {
    public String info;  //规则说明
    public String money; //金额
    public int category; //类别
    public int state;    //使用状态
    public int activateState;  //激活状态
    public String name;
    public String icon;
    public String time; //使用期限
    public BaseGameInfoBean gameInfo;

    public CashCoupunBean(JSONObject obj) {
        if (obj == null) {
            return;
        }
        info = obj.optString("info");
        money = obj.optString("money");
        category = obj.optInt("category");
        state = obj.optInt("state");
        activateState = obj.optInt("activateState");
        name = obj.optString("name");
        icon = obj.optString("icon");
        time = obj.optString("time");
        if (obj.has("gameInfo")) {
            JSONObject gameObj = obj.optJSONObject("gameInfo");
            // The linked game is parsed only when gameInfo is an object that contains gameId;
            // otherwise gameInfo stays null.
            if (gameObj != null && gameObj.has("gameId")) {
                gameInfo = new BaseGameInfoBean(gameObj);
            }
        }
    }
}
