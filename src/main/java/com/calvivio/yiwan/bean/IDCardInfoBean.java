/*
 * Holds an identity-card record with a name, a card number and a validity flag, built either from
 * JSON or left empty.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <身份证信息实体>
 */

public class IDCardInfoBean {
    
    /** 姓名 **/
    public String name;
    /** 身份证号 **/
    public String idcard;
    /** 1为有效 0为无效**/
    public int type;

    public IDCardInfoBean(JSONObject json) {
        // An empty JSON object is treated like null, leaving the strings null and type at 0, which
        // reads as invalid.
        if(json != null && json.length() > 0){
            this.name = json.optString("name");
            this.idcard = json.optString("idcard");
            this.type = json.optInt("type");
        }
    }

    public IDCardInfoBean() {
        super();
    }
}
