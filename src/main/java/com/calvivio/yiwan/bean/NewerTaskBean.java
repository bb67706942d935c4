/*
 * Holds one newcomer task parsed from JSON, with reward amounts as longs and three flags decoded
 * from 0/1 integers.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <新手任务实体>
 */

public class NewerTaskBean {

    /**
     * 任务id
     **/
    public String id;
    /**
     * 任务标题
     **/
    public String title;
    /**
     * 任务奖励
     **/
    public long amount;
    /**
     * 附加信息
     **/
    public String extra;
    /**
     * 双倍奖励
     **/
    public boolean double_reward;
    /**
     * 任务总金额
     **/
    public long watch_amount;
    /**
     * 领取状态
     **/
    public boolean receive;
    /**
     * 是否可以开始任务
     **/
    public boolean available;
    /**
     * 任务标记
     **/
    public String brief;
    /**
     * 任务图标
     **/
    public String image;
    /** 任务类型 **/
    public int type;


    /**
     * type is not assigned in this constructor, so it stays 0 whatever the JSON holds.
     */
    public NewerTaskBean(JSONObject json){
        super();
        // An empty object is treated like null, leaving all flags false, amounts at 0 and strings
        // null.
        if(json != null && json.length() > 0){
            this.id = json.optString("id");
            this.title = json.optString("title");
            this.amount = json.optLong("amount");
            this.extra = json.optString("extra");
            // Each flag is true only when its key holds exactly 1; a missing key or any other
            // number gives false.
            this.double_reward = 1 == json.optInt("double_reward");
            this.watch_amount = json.optLong("watch_amount");
            this.receive = 1 == json.optInt("receive");
            this.available = 1 == json.optInt("available");
            this.brief = json.optString("brief");
            this.image = json.optString("image");
        }
    }

    public NewerTaskBean() {
        super();
    }
}
