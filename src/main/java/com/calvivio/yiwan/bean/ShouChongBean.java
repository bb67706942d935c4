/*
 * Adds first-recharge coupon data to the base game info. amount and num are read as strings from
 * the nested coupon_info object, and stay null when that object or the whole argument is missing.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * 首充礼包领取返回数据结构的数据类
 *
 */
public class ShouChongBean extends BaseGameInfoBean {

    public String amount;

    public String num;

    /**
     * super runs first with the same argument, null included, before the null check here.
     */
    public ShouChongBean(JSONObject obj){
        super(obj);
        if (obj != null) {
            JSONObject jo = obj.optJSONObject("coupon_info");
            if (jo != null) {
                amount = jo.optString("amount");
                num = jo.optString("num");
            }
        }
    }
}
