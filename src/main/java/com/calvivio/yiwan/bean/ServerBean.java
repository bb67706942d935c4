/*
 * Reads a QQ group number and a link from JSON; null input leaves both null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * 游戏开服信息数据
 */
public class ServerBean {

    /** QQ群号码 */
    public String qqNum;
    /** 链接地址 */
    public String targetUrl;

    public ServerBean(JSONObject obj) {
        if (obj != null) {
            qqNum = obj.optString("qqNum");
            targetUrl = obj.optString("targetUrl");
        }
    }
}
