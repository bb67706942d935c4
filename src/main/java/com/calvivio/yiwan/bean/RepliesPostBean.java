/*
 * Models a follow-up reply together with optional context about its zone and the post it answers.
 * The constructor reads the reply fields, fills an empty nickname with a masked mobile number or
 * shortened username, and copies images. It builds ZoneInfo and PostInfo only when their keys are
 * present, so both may stay null. PostInfo applies the same name rules to the post author and
 * keeps its own image list.
 */
package com.calvivio.yiwan.bean;

import android.text.TextUtils;
import android.util.Log;

import com.calvivio.yiwan.utils.RegularExpression;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟帖的Bean
 */
public class RepliesPostBean {
    public int id, tmid;
    public String nickname, content;
    public int reply_tmind;
    public String reply_nickname, user_icon;
    public int floor, top_id;
    public int zone_id, post_id;
    public String create_time;
    public int login_to_down;
    /**
     * Created empty, so it is never null; it is refilled only from a non-empty images array.
     */
    public ArrayList<String> images = new ArrayList<>();
    /**
     * Not set from JSON; false after construction.
     */
    public boolean isCheck;
    /**
     * Null unless the JSON has a zone_info key; postInfo follows the same rule for post_info.
     */
    public ZoneInfo zoneInfo;
    public PostInfo postInfo;


    public RepliesPostBean(JSONObject object) {
        // Returning early keeps every field at its default and images an empty list.
        if (object == null) {
            return;
        }
        id = object.optInt("id");
        tmid = object.optInt("tmid");
        nickname = object.optString("nickname");
        // There is no separate display field here; the masked value overwrites nickname itself.
        // Example: an empty nickname with username abcdefg gives abc***fg.
        if (TextUtils.isEmpty(nickname)) {
            // 这里判断有没有手机号，没有，使用用户名
            if (RegularExpression.checkCellphone(object.optString("mobile")))
                nickname = object.optString("mobile").replaceAll("(?<=\\d{3})\\w(?=\\d{4})", "*");
            else {// 使用部分隐藏的用户名
                // A 5-character username becomes its first three characters plus ***; shorter
                // ones, including empty, are kept as they are.
                String username = object.optString("username");
                if (username.length() > 5)
                    nickname = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                else if (username.length() == 5)
                    nickname = username.substring(0, 3) + "***";
                else nickname = username;
            }
        }
        content = object.optString("content");
        reply_tmind = object.optInt("reply_tmind");
        reply_nickname = object.optString("reply_nickname");
        user_icon = object.optString("user_icon");


        floor = object.optInt("floor");
        top_id = object.optInt("top_id");
        zone_id = object.optInt("zone_id");
        post_id = object.optInt("post_id");
        create_time = object.optString("create_time");
        login_to_down = object.optInt("login_to_down");
        JSONArray array = object.optJSONArray("images");
        if (array != null && array.length() > 0) {
            images.clear();
            for (int i = 0; i < array.length(); i++) {
                images.add(array.optString(i));
            }
        }

        // has is true even for a JSON null value. optJSONObject then gives null, and ZoneInfo
        // returns early with default fields.
        if (object.has("zone_info")) {
            zoneInfo = new ZoneInfo(object.optJSONObject("zone_info"));
        }
        if (object.has("post_info")) {
            postInfo = new PostInfo(object.optJSONObject("post_info"));
        }

    }

    /**
     * Non-static inner class, so it is created through the outer instance.
     */
    public class ZoneInfo {

        public int zone_id;
        public String title;
        public String logo;
        public int type;

        public ZoneInfo(JSONObject object) {
            // A null object leaves zone_id and type 0 and the strings null.
            if (object == null) {
                return;
            }
            zone_id = object.optInt("zone_id");
            title = object.optString("title");
            logo = object.optString("logo");
            type = object.optInt("type");
        }
    }

    public class PostInfo {

        public int post_id, tmid;
        public String nickname, user_icon, title, content, create_time;
        public int click_on, reply_on;
        public int essence;
        public ArrayList<String> images = new ArrayList<>();


        /**
         * Like the outer class, this overwrites an empty nickname with the masked form and fills
         * images only from a non-empty array.
         */
        public PostInfo(JSONObject object) {
            if (object == null) {
                return;
            }
            Log.e("cccc", "post_info post_id=" + object.optInt("post_id"));
            post_id = object.optInt("post_id");
            tmid = object.optInt("tmid");
            nickname = object.optString("nickname");
            // Stars a character only when three digits come before it and four after it, e.g.
            // 12345678901 becomes 123****8901.
            if (TextUtils.isEmpty(nickname)) {
                // 这里判断有没有手机号，没有，使用用户名
                if (RegularExpression.checkCellphone(object.optString("mobile")))
                    nickname = object.optString("mobile").replaceAll("(?<=\\d{3})\\w(?=\\d{4})", "*");
                else {// 使用部分隐藏的用户名
                    String username = object.optString("username");
                    if (username.length() > 5)
                        nickname = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                    else if (username.length() == 5)
                        nickname = username.substring(0, 3) + "***";
                    else nickname = username;
                }
            }

            user_icon = object.optString("user_icon");
            title = object.optString("title");
            content = object.optString("content");
            click_on = object.optInt("click_on");
            reply_on = object.optInt("reply_on");
            create_time = object.optString("create_time");
            // essence stays the raw integer, not a boolean.
            essence = object.optInt("essence");
            JSONArray array = object.optJSONArray("images");
            if (array != null && array.length() > 0) {
                images.clear();
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.optString(i));
                }
            }
        }
    }

}
