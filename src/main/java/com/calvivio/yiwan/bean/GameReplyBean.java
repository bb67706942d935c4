/*
 * Holds one reply to a comment, copying eight keys from a JSON object in its constructor.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

/**
 * <回复评论数据>
 */

public class GameReplyBean {

    public String commentId;
    public String commentUserName;
    public String commentUserPic;
    public String commentContent;
    public String commentTime;
    public int commentPraise;
    public boolean isPraise;
    public String commentedUserName;

    /**
     * object is dereferenced without a null check, so it must be non-null.
     */
    public GameReplyBean(JSONObject object){
        this.commentId=object.optString("commentId");
        this.commentUserName=object.optString("commentUserName");
        this.commentUserPic=object.optString("commentUserPic");
        this.commentContent=object.optString("commentContent");
        this.commentTime=object.optString("commentTime");
        this.commentPraise=object.optInt("commentPraise");
        // isPraise is true only for the exact string "1"; a missing key yields an empty string and
        // so false, while a numeric 1 comes back from optString as "1".
        this.isPraise="1".equals(object.optString("isPraise"));
        this.commentedUserName=object.optString("commentedUserName");
    }

}
