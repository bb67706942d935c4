/*
 * Parses one community post from JSON: its author, counters, flags, optional zone info, image and
 * hidden-content lists, and video fields. When the nickname is empty, the constructor builds a
 * masked display name from the mobile number or the username, while fullName keeps the raw
 * nickname value. Nested zone info is parsed by the inner ZoneInfo class, which is created with
 * this post as its enclosing instance.
 */
package com.calvivio.yiwan.bean;

import android.text.TextUtils;

import com.calvivio.yiwan.utils.RegularExpression;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <圈子列表用>
 */

public class MainCommunityBean {

    /**
     * ZoneInfo is an inner, non-static class, so it can only be created with an enclosing post; it
     * copies zone_id, title, logo and type, and leaves them at their defaults for a null json.
     */
    public class ZoneInfo {
        public ZoneInfo(JSONObject json) {
           if(json != null){
                this.zone_id = json.optInt("zone_id");
                this.title = json.optString("title");
                this.logo = json.optString("logo");
                this.type = json.optInt("type");
           }
        }

        public int zone_id;
        public String title;
        public int type;
        public String logo;

    }

    public MainCommunityBean(JSONObject json) {

        if(json != null){
            this.post_id = json.optInt("post_id");
            this.zone_id = json.optInt("zone_id");

            this.tmid = json.optInt("tmid");
            this.nickname = json.optString("nickname");

            // fullName keeps the unmasked nickname key, so it stays empty whenever the fallback
            // below replaces nickname.
            this.fullName = json.optString("nickname");

            if(TextUtils.isEmpty(nickname)) {
                // A mobile number that passes the cellphone check is preferred over the username.
                // The regex replaces each word character that has at least three before it and
                // four after it, so 12345678901 becomes 123****8901.
                if(RegularExpression.checkCellphone(json.optString("mobile"))) {
                    // 手机号中间部分用*号隐藏
                    this.nickname = json.optString("mobile").replaceAll("(?<=\\w{3})\\w(?=\\w{4})","*");
                } else {
                    // Usernames are shortened around a fixed *** marker. A name longer than five
                    // keeps its first three and last two characters (abcdefg becomes abc***fg), a
                    // name of exactly five keeps its first three (abcde becomes abc***), and a
                    // shorter name, including an empty one, stays as is.
                    String username = json.optString("username");
                    if(username.length() > 5) {
                        this.nickname = username.substring(0, 3) + "***" + username.substring(username.length()-2);
                    }  else if(username.length() == 5) {
                        this.nickname =  username.substring(0, 3) + "***";
                    } else {
                        this.nickname = username;
                    }
                }
            }

            // These integer flags become booleans that are true only for the value 1.
            this.user_authentication = json.optInt("user_authentication") == 1;
            this.is_kefu = json.optInt("is_kefu") == 1;
            this.user_icon = json.optString("user_icon");
            this.title = json.optString("title");
            this.content = json.optString("content");

            this.click_on = json.optInt("click_on");

            this.reply_on = json.optInt("reply_on");
            this.create_time = json.optString("create_time");
            this.time_before = json.optString("time_before");
            this.allow_new_comment = json.optInt("allow_new_comment");
            this.isSetTop = json.optInt("set_top") == 1;
            this.isEssence = json.optInt("essence") == 1;

            // zoneInfo stays null when zone_info is absent; if the key is present but not an
            // object, ZoneInfo receives null and keeps its default fields.
            if(json.has("zone_info")) {
                this.zoneInfo=new ZoneInfo(json.optJSONObject("zone_info"));
            }
            // Both lists are filled only from non-empty arrays, so a missing or empty array leaves
            // them empty; elements are read as strings in array order.
            JSONArray hideArray = json.optJSONArray("hide_content_list");
            if(hideArray != null && hideArray.length() > 0) {
                hideContentList.clear();
                for(int i = 0; i < hideArray.length(); i ++) {
                    this.hideContentList.add(hideArray.optString(i));
                }
            }
            JSONArray imageArray = json.optJSONArray("images");
            if(imageArray != null && imageArray.length() > 0) {
                images.clear();
                for(int i = 0; i < imageArray.length(); i ++) {
                    images.add(imageArray.optString(i));
                }
            }
           this.recommend=json.optInt("recommend");
            this.mIsNeedReply = json.optInt("comment_to_down") == 1;
            this.mIsNeedLogin = json.optInt("login_to_down") == 1;
            this.video = json.optString("video");
            this.video_img = json.optString("video_img");
        }

    }

    public int post_id;
    public int zone_id;
    public int tmid;//用户id
    public String nickname;//用户昵称
    public String fullName;
    public boolean user_authentication;//用户是否认证
    public boolean is_kefu;//是否客服
    public String user_icon;//用户头像
    public String title;//标题
    public String content;
    public int click_on;//点击量
    public int reply_on;//回复量
    public String create_time;
    public String time_before;//创建时间
    public int allow_new_comment;//是否允许回复 0 不允许 1 允许
    public boolean isSetTop;//是否置顶
    public boolean isEssence;//是否精华
    /**
     * isCheck is not read from JSON and starts false, so it holds only selection state set
     * elsewhere.
     */
    public boolean isCheck;//是否选中
    public ZoneInfo zoneInfo;//圈子名
    public int recommend;//是否推荐 0 不推荐 1 推荐
    /**
     * Both lists are created along with the object, so they are non-null after construction even
     * when the JSON lacks the arrays.
     */
    public ArrayList<String> images = new ArrayList<>();; //图片列表
    public ArrayList<String> hideContentList = new ArrayList<>();; //隐藏列表
    public boolean mIsNeedReply;//是否需要用户回复之后为可见内容
    public boolean mIsNeedLogin;//是否需要用户登录之后为可见内容
    public String video;//视频连接
    public String video_img;//视频封面图片
}
