/*
 * Holds one gift the user has claimed: the parent constructor reads the game fields, then the gift
 * id, name, code and end time are added.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <我的礼包实体>
 */

public class GiftMineBean extends BaseGameInfoBean{

    /**
     * 礼包Id
     **/
    public String giftId;
    /**
     * 礼包名
     **/
    public String giftName;
    /**
     * 有效期
     **/
    public long giftendDate;
    /**
     * 礼包领取码
     **/
    public String giftCode;

    public GiftMineBean(JSONObject json) {
        super(json);
        if(json != null){
            this.giftId = json.optString("giftId");
            this.giftName = json.optString("giftName");
            // Only the end of the validity period is kept, read from end_time; a missing key gives
            // 0.
            this.giftendDate = json.optLong("end_time");
            this.giftCode = json.optString("code");
        }
    }

}
