/*
 * Holds one points transaction parsed from JSON, including a delivery status and whether the entry
 * is virtual.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class JiFenTransactionBean {

    public String amount;
    public long create_time;
    public String title;
    public int type;
    public boolean isVirtual;

    public String order_id;
    /**1:发货中&成功 -1:发货失败 2:未发货**/
    public int grant_status;

    public JiFenTransactionBean(JSONObject object){
        // This empty default is overwritten below by optString, which itself returns an empty
        // string for a missing key.
        this.order_id="";
        this.amount=object.optString("amount");
        this.title=object.optString("title");
        this.create_time=object.optLong("create_time");
        this.type=object.optInt("type");
        this.order_id=object.optString("order_id");
        this.grant_status=object.optInt("grant_status");
        // isVirtual depends on the key being present, not on its value, so a grant_status of 0
        // still marks the entry virtual.
        this.isVirtual=object.has("grant_status");
    }

}
