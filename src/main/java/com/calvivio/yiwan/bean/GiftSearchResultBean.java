/*
 * Holds one gift found by search, passing the JSON to the parent constructor and then reading id,
 * name, description and state.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <搜索礼包实体>
 */

public class GiftSearchResultBean extends BaseGameInfoBean{

    /**
     * 礼包Id
     **/
    public String id;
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
    public int giftState;

    public GiftSearchResultBean(JSONObject json) {
        super(json);
        if(json != null){
            this.id = json.optString("id");
            this.giftName = json.optString("giftName");
            this.giftContent = json.optString("giftIntru");
            // Read from the state key, not gift_state as in the detail bean; it is 0 when missing.
            this.giftState = json.optInt("state");
        }
    }

}
