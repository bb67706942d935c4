/*
 * Holds one gift package read from a JSON object, along with state codes for available, received
 * and expired. The constructor copies each key once, and several key names differ from the field
 * names: id fills giftId, giftIntru fills giftContent and code fills giftCode.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <游戏礼包实体>
 */
public class GameGiftBean {

    /**
     * 可领取
     **/
    public static final int STATE_AVAILABLE = 1;
    /**
     * 已领取
     **/
    public static final int STATE_RECEIVED = 2;
    /**
     * 已过期
     **/
    public static final int STATE_OVERDUE = 3;

    /**
     * 礼包Id
     **/
    public String giftId;
    /**
     * 礼包名称
     **/
    public String giftName;
    /**
     * 礼包描述
     **/
    public String giftContent;
    /**
     * 礼包状态
     **/
    public int state;
    /**
     * 礼包领取码
     **/
    public String giftCode;

    /**
     * A null json leaves every string null and state at 0, which matches none of the three state
     * constants.
     */
    public GameGiftBean(JSONObject json) {
        if(json != null){
            this.giftId = json.optString("id");
            this.giftName = json.optString("giftName");
            this.giftContent = json.optString("giftIntru");
            this.state = json.optInt("state");
            this.giftCode = json.optString("code");
        }
    }

}
