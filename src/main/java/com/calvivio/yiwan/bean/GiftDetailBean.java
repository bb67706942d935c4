/*
 * Holds the full detail of one gift package on top of the game fields filled by the parent
 * constructor, with four claim-state codes, where 4 adds a not-claimable state. The constructor
 * hands the JSON to the parent first and then reads the gift keys, several of which are
 * snake_case: remaining_num, begin_time, end_time, gift_state and gift_code. The gift id is kept
 * in gId.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <礼包详情实体>
 */

public class GiftDetailBean extends BaseGameInfoBean{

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
     * 不可领取
     **/
    public static final int STATE_NONE = 4;

    /**
     * 礼包名称
     **/
    public String giftName;
    /**
     * 分享链接
     **/
    public String shareUrl;
    /**
     * 礼包Id
     **/
    public String gId;
    /**
     * 库存
     **/
    public int remainingNum;
    /**
     * 有效期
     **/
    public long startDate;
    /**
     * endDate pairs with startDate to bound the validity period; both come from numeric keys and
     * default to 0 when a key is missing.
     */
    public long endDate;
    /**
     * 领取状态
     **/
    public int giftState;
    /**
     * 礼包描述
     **/
    public String giftContent;
    /**
     * 领取方式
     **/
    public String giftMethod;
    /**
     * 其他说明
     **/
    public String giftNotice;
    /**
     * 礼包领取码
     **/
    public String giftCode;

    /**
     * No null check guards the reads below, so object must be non-null; giftState is expected to
     * hold one of the STATE_ constants and is 0 when gift_state is missing.
     */
    public GiftDetailBean(JSONObject object){
        super(object);
        this.giftName = object.optString("giftName");
        this.shareUrl = object.optString("shareUrl");
        this.gId = object.optString("id");
        this.remainingNum = object.optInt("remaining_num");
        this.startDate = object.optLong("begin_time");
        this.endDate = object.optLong("end_time");
        this.giftState = object.optInt("gift_state");
        this.giftContent = object.optString("giftIntru");
        this.giftMethod = object.optString("giftMethod");
        this.giftNotice = object.optString("giftNotice");
        this.giftCode = object.optString("gift_code");
    }

}
