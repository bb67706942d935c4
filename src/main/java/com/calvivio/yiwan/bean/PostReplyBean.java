/*
 * Turns a reply to a forum post, and the second-level replies nested in its list array, into
 * display models. The outer constructor reads ids, text and 0/1 flags, derives mShowNickName when
 * the nickname is empty, and wraps each list element in PostSecondReplyBean. That nested class
 * derives two display names: one for the author, and one for the user being answered from the
 * reply_mobile and reply_username keys.
 */
package com.calvivio.yiwan.bean;

import android.text.TextUtils;

import com.calvivio.yiwan.utils.RegularExpression;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子回复
 *
 */
public class PostReplyBean {

    public int mId;           // 回复Id

    public int mTmid;           // 二级会员id

    public String mUserIcon;    // 回复人头像

    public String mNickName;     // 回复人昵称

    /**
     * Display name: mNickName unless it is empty; otherwise a masked mobile number or a shortened
     * username.
     */
    public String mShowNickName;

    public boolean user_authentication;// 用户认证标志

    public boolean is_kefu; // 客服标志

    public String mContent;     // 回复内容

    public int mReplyTmid;      // 回复的二级会员Id

    public String mReplyNickName;   // 回复的昵称

    public int mTopReplyId;         // 置顶回复ID

    public int mFloor;              // 楼层

    public String mCreateTime;      // 创建时间

    public String mTimeBefore;      // 距发表多久

    public int mReplyCount;         // 回复数
    /**
     * Null unless list is a non-empty array; it holds one PostSecondReplyBean per element, in
     * array order.
     */
    public ArrayList<PostSecondReplyBean> mSecondReplyList; // 二次回复列表

    public boolean mIsSetTop;       // 是否置顶

    /**
     * Null unless images is a non-empty array.
     */
    public ArrayList<String> mImageList;    // 图片列表

    public boolean mIsNeedLogin;    // 是否需要登陆

    public boolean mIsAllowComment; // 是否允许评论


    /**
     * The object must not be null, because every field is read from it directly.
     */
    public PostReplyBean(JSONObject obj){
        mId = obj.optInt("id");
        mTmid = obj.optInt("tmid");
        mUserIcon = obj.optString("user_icon");
        mNickName = obj.optString("nickname");
        mShowNickName = mNickName;
        // Here a character is starred only when the three characters before it and the four after
        // it are digits, so 12345678901 becomes 123****8901.
        if (TextUtils.isEmpty(mNickName)) {
            // 这里判断有没有手机号，没有，使用用户名
            if (RegularExpression.checkCellphone(obj.optString("mobile")))
                mShowNickName = obj.optString("mobile").replaceAll("(?<=\\d{3})\\w(?=\\d{4})","*");
            else {// 使用部分隐藏的用户名
                // Longer than 5 keeps the first three and last two around ***, e.g. username1
                // becomes use***e1. Exactly 5 gives the first three plus ***. Shorter names are
                // shown whole.
                String username = obj.optString("username");
                if (username.length() > 5)
                    mShowNickName = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                else if (username.length() == 5)
                    mShowNickName = username.substring(0, 3) + "***";
                else mShowNickName = username;
            }
        }
        user_authentication = (1 == obj.optInt("user_authentication"));
        is_kefu = (1 == obj.optInt("is_kefu"));
        mContent = obj.optString("content");
        mReplyTmid = obj.optInt("reply_tmid");
        mReplyNickName = obj.optString("reply_nickname");
        mTopReplyId = obj.optInt("top_id");
        mFloor = obj.optInt("floor");
        mCreateTime = obj.optString("create_time");
        mTimeBefore = obj.optString("time_before");
        // The count comes from the key reply, separately from the nested list read below.
        mReplyCount = obj.optInt("reply");

        // 加载二次回复
        JSONArray replyList = obj.optJSONArray("list");
        if(replyList != null && replyList.length() > 0){
            mSecondReplyList = new ArrayList<>();
            for(int i = 0; i < replyList.length(); i++){
                // Each element must be a JSON object. For anything else optJSONObject gives null,
                // and PostSecondReplyBean reads its argument without a null check.
                mSecondReplyList.add(new PostSecondReplyBean(replyList.optJSONObject(i)));
            }
        }

        mIsSetTop = (1 == obj.optInt("set_top"));

        // 加载图片列表
        JSONArray imageList = obj.optJSONArray("images");
        if(imageList != null && imageList.length() > 0){
            mImageList = new ArrayList<>();
            for(int i = 0; i < imageList.length(); i++){
                mImageList.add(imageList.optString(i));
            }
        }

        // Both flags are true only for the value 1.
        mIsNeedLogin = (1 == obj.optInt("login_to_down"));

        mIsAllowComment = (1 == obj.optInt("allow_new_comment"));

    }

    /**
     * 帖子二次回复
     */
    public static class PostSecondReplyBean {

        public int mId;           // 回复Id
        public int mTmid;           // 二级会员id
        public String mUserIcon;    // 回复人头像
        public String mNickName;     // 回复人昵称
        public String mShowNickName;

        public String mContent;     // 回复内容
        public int mReplyTmid;      // 回复的二级会员Id

        public String mReplyNickName;   // 回复的昵称
        /**
         * Display form of the replied-to user's name, derived by the same rules as the author's
         * name.
         */
        public String mShowReplyNickName;

        public int mTopReplyId;         // 置顶回复ID
        public int mFloor;              // 楼层
        public String mCreateTime;      // 创建时间
        public String mTimeBefore;      // 距发表多久

        /**
         * Package-private, so only code in this package, such as the outer constructor, can build
         * one; the argument must not be null.
         */
        PostSecondReplyBean(JSONObject obj){
            mId = obj.optInt("id");
            mTmid = obj.optInt("tmid");
            mUserIcon = obj.optString("user_icon");
            mNickName = obj.optString("nickname");
            mShowNickName = mNickName;
            if (TextUtils.isEmpty(mNickName)) {
                // 这里判断有没有手机号，没有，使用用户名
                if (RegularExpression.checkCellphone(obj.optString("mobile")))
                    mShowNickName = obj.optString("mobile").replaceAll("(?<=\\d{3})\\w(?=\\d{4})","*");
                else {// 使用部分隐藏的用户名
                    String username = obj.optString("username");
                    if (username.length() > 5)
                        mShowNickName = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                    else if (username.length() == 5)
                        mShowNickName = username.substring(0, 3) + "***";
                    else mShowNickName = username;
                }
            }
            mContent = obj.optString("content");
            mReplyTmid = obj.optInt("reply_tmid");
            mReplyNickName = obj.optString("reply_nickname");
            mShowReplyNickName = mReplyNickName;
            // This second masking pass reads only reply_-prefixed keys, so the author's mobile
            // number and username never leak into the reply target's name.
            if (TextUtils.isEmpty(mReplyNickName)) {
                // 这里判断有没有手机号，没有，使用用户名
                if (RegularExpression.checkCellphone(obj.optString("reply_mobile")))
                    mShowReplyNickName = obj.optString("reply_mobile").replaceAll("(?<=\\d{3})\\w(?=\\d{4})","*");
                else {// 使用部分隐藏的用户名
                    // Same length cut-offs as for the author; an empty reply_username leaves
                    // mShowReplyNickName empty.
                    String username = obj.optString("reply_username");
                    if (username.length() > 5)
                        mShowReplyNickName = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                    else if (username.length() == 5)
                        mShowReplyNickName = username.substring(0, 3) + "***";
                    else mShowReplyNickName = username;
                }
            }
            mTopReplyId = obj.optInt("top_id");
            mFloor = obj.optInt("floor");
            mCreateTime = obj.optString("create_time");
            mTimeBefore = obj.optString("time_before");
        }
    }
}
