/*
 * Holds a created order read from JSON, mapping snake_case keys such as pay_way, product_name and
 * create_time onto camel-case fields.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <生成订单实体>
 */

public class GenerateOrderBean {

    /**
     * 订单号
     **/
    public String orderid;
    /**
     * 支付方式
     **/
    public String payWay;
    /**
     * 支付金额
     **/
    public int amount;
    /**
     * 实际支付金额
     **/
    public float pays;
    /**
     * 商品名称
     **/
    public String productName;
    /**
     * 创建时间
     **/
    public String createTime;

    public GenerateOrderBean(JSONObject json) {
        if(json != null){
            this.orderid = json.optString("orderid");
            this.payWay = json.optString("pay_way");
            // amount is read as an int, while pays below is read as a double and narrowed to
            // float.
            this.amount = json.optInt("amount");
            // optDouble gives NaN for a missing or non-numeric key, so pays becomes NaN rather
            // than 0 in that case.
            this.pays = (float) json.optDouble("pays");
            this.productName = json.optString("product_name");
            this.createTime = json.optString("create_time");
        }
    }

}
