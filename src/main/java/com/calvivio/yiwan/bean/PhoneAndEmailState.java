/*
 * Holds a user's phone number and email together with two binding flags, kept as raw integers from
 * the JSON.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class PhoneAndEmailState {

    public String phoneNum;//手机号码(有值说明有没有绑定都显示手机号码)
    public String email;//邮箱号码(有值说明有没有绑定都显示邮箱号码)
    public int bindPhone;//是否绑定手机
    public int bindEmail;//是否绑定邮箱

    public PhoneAndEmailState(JSONObject object){
        if(object!=null){
            this.phoneNum=object.optString("mobile");
            this.email=object.optString("email");
            // A null object leaves both strings null and both flags at 0; a missing key gives an
            // empty string or 0.
            this.bindPhone=object.optInt("bind_phone");
            this.bindEmail=object.optInt("bind_email");
        }
    }

}
