/*
 * Holds one activity the user joined: an id, a picture, a title, a status code and a time string,
 * read from JSON.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <我的活动实体>
 */

public class MyJoinActivityBean {

    public String id;
    public String pic;
    public String title;//活动名称
    public int status;//0-未开始;1-进行中;2-已结束
    public String time;//活动时间

    public MyJoinActivityBean(JSONObject json){
        if(json != null){
            this.id = json.optString("id");
            this.pic = json.optString("pic");
            this.title = json.optString("title");
            // A missing status key gives 0, the same code as an activity that has not started.
            this.status = json.optInt("status");
            this.time = json.optString("time");
        }
    }

}
