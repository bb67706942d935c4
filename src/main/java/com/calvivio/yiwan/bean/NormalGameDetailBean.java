/*
 * Holds a game's detail-screen data on top of the fields filled by the parent constructor. It adds
 * share and description texts, video and web links, rebate and welfare texts, an image list and
 * two integer flags.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <游戏详情>
 */

public class NormalGameDetailBean extends BaseGameInfoBean{

    public String shareName;
    public String avoid;
    public String gameDes;
    public String parentTag;
    public String webAddress;
    public String vedioUrl;
    public int hasSpeedGame;
    public String rebateContent;
    public String welfareContent;
    public ArrayList<String> imgs=new ArrayList<>();
    //优惠券 1：有，0：没有
    public int has_coupon;

    public NormalGameDetailBean(JSONObject json) {
        super(json);
        if(json!=null){
            this.shareName=json.optString("share_name");

            // Several field names differ from their keys: avoid is read from avoid_pojie_name,
            // gameDes from intro and vedioUrl from videoUrl.
            this.avoid=json.optString("avoid_pojie_name");
            this.gameDes=json.optString("intro");
            this.parentTag=json.optString("parentTag");
            this.webAddress=json.optString("webAddress");
            this.vedioUrl=json.optString("videoUrl");

            this.welfareContent=json.optString("welfare");

            this.rebateContent=json.optString("rebate");
            // Images are appended in array order; a missing images array leaves the list empty but
            // not null.
            JSONArray array=json.optJSONArray("images");
            if(array!=null){
                for (int i=0;i<array.length();i++){
                    imgs.add(array.optString(i));
                }
            }
            // hasSpeedGame comes from has_jiasu_channel and stays an int, which is 0 when the key
            // is missing.
            this.hasSpeedGame=json.optInt("has_jiasu_channel");
            this.has_coupon=json.optInt("has_coupon");

        }
    }
}
