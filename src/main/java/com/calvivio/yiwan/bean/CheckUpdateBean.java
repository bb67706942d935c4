/*
 * Extends the game listing parse with update details: a description, a release date, a must-update
 * flag and a download count.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class CheckUpdateBean extends BaseGameInfoBean {

    public String discribe;     //升级描述
    public String publish;      //发布日期
    public int mustUpdate;    //是否必须升级
    public int mDownNumber;

    public CheckUpdateBean(JSONObject obj) {
        super(obj);
        // The superclass constructor has already returned early on null; this check keeps the
        // update fields from being read off a null object.
        if (obj == null) {
            return;
        }
        discribe = obj.optString("description");
        publish = obj.optString("release_date");
        mustUpdate = obj.optInt("must_update");
        mDownNumber = obj.optInt("down_number");
    }
}
