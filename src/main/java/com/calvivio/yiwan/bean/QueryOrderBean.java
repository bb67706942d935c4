/*
 * Holds the result of a recharge order query, read field by field from one JSON object. A null
 * object leaves amount and pays at 0 and the strings null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * 充值订单查询返回的数据
 */
public class QueryOrderBean {
    /** 订单ID */
    public String payOrderId;
    /** 支付方式 */
    public String payWay;
    /** 充值金额 */
    public int amount;
    /**
     * Read with optDouble and narrowed to float; a missing key gives NaN rather than 0.
     */
    public float pays;
    /** 支付状态 */
    public String payStatus;
    /** 回调状态 */
    public String callbackStatus;
    /** 平台 */
    public String platform;
    /** 充值生成时间 */
    public String createTime;
    /**
     * Read from delete_time and kept as raw text, like the other time fields.
     */
    public String deleteTime;
    /** 充值更新时间 */
    public String updateTime;

    public QueryOrderBean(JSONObject object) {
        if (object != null) {
            payWay = object.optString("pay_way");
            amount = object.optInt("amount");
            pays = (float) object.optDouble("pays");
            // The order id comes from the key pay_order.
            payOrderId = object.optString("pay_order");
            payStatus = object.optString("pay_status");
            callbackStatus = object.optString("callback_status");
            platform = object.optString("platform");
            createTime = object.optString("create_time");
            deleteTime = object.optString("delete_time");
            updateTime = object.optString("update_time");
        }
    }
}
