/*
 * Builds a forum post's display model from one JSON object in a single constructor pass. Ids and
 * counters come through optInt, which gives 0 when a key is missing, and text comes through
 * optString. Integer flags become booleans that are true only for the value 1. When the nickname
 * is empty, a display name is derived by masking the mobile number or shortening the username.
 * Images, hidden-content entries and customer-service ids are copied from JSON arrays, and the
 * nested game_info object is wrapped in the inner GameInfo class.
 */
package com.calvivio.yiwan.bean;

import android.text.TextUtils;

import com.calvivio.yiwan.utils.RegularExpression;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子数据
 *
 */
public class PostDetailBean {

    public int mPostId;     // 帖子ID
    public int mZoneId;     // 社区ID
    public int mTmid;       // 会员ID
    public String mRealNickName;    // 昵称
    /**
     * Name for the UI. It equals mRealNickName unless that is empty; then the constructor fills in
     * a masked mobile number or a shortened username.
     */
    public String mShowNickName;
    public boolean user_authentication;// 用户认证
    public boolean is_kefu; // 客服
    public String mUserIcon;        // 用户头像
    public String mTitle;           // 帖子标题
    public String mContent;         // 帖子内容
    public int mClickCount;         // 点击数
    public int mShareCount;         // 分享数
    public int mCommentCount;       // 评论数
    public int mReplyCount;         // 回复数
    public String mTags;            // Tag
    public int mCategory;           // 帖子分类
    public int mRelationType;       // 关联Id类型
    public int mRelationId;         // 关联ID
    public String mRelationName;    // 关联名称
    public String mRelationUrl;     // 关联链接
    public String mCreateTime;      // 创建时间
    public String mTimeBefore;      //距发表多久
    public boolean mIsNeedReply;    // 是否需要回复
    public boolean mIsNeedLogin;    // 回复是否需要登陆
    /**
     * Null when the JSON has no images array or the array is empty, so readers must null-check it;
     * unlike the two lists below, it is not pre-created.
     */
    public ArrayList<String> mImageUrlList;     // 图片链接集合
    /**
     * Created empty at construction, so it is never null even when hide_content_list is absent.
     */
    public ArrayList<String> hideContentList = new ArrayList<>();     // 隐藏内容链接集合
    public ArrayList<String> mKeFuList = new ArrayList<>(); // 客服id列表
    public boolean mIsAllowComment; // 是否允许评论，true：允许，false：不允许
    public boolean mIsEssence;      // 是否精华， true：是，false：不是
    public boolean mIsSetTop;       // 是否置顶，true：是， false：不是
    public boolean mIsFollow;       // 是否已加入社区
    public String mShareUrl;
    public String mShareIcon;

    /**
     * Never null after construction; when game_info is missing, its id stays 0 and its strings
     * stay null.
     */
    public GameInfo mGameInfo;      // 游戏信息
    public int post_source;        //文章来源
    public String video;
    public String video_img;

    public PostDetailBean(JSONObject obj){
        // 帖子ID
        mPostId = obj.optInt("post_id");

        // 社区ID
        mZoneId = obj.optInt("zone_id");

        // 会员Id
        mTmid = obj.optInt("tmid");

        // 昵称
        mRealNickName = obj.optString("nickname");
        // Start from the raw nickname; the masking below runs only when it is empty.
        mShowNickName = mRealNickName;
        // The mobile regex stars every word character that has three word characters before it and
        // four after it, so an 11-character value like 12345678901 becomes 123****8901.
        if (TextUtils.isEmpty(mRealNickName)) {
            // 这里判断有没有手机号，没有，使用用户名
            if (RegularExpression.checkCellphone(obj.optString("mobile")))
                mShowNickName = obj.optString("mobile").replaceAll("(?<=\\w{3})\\w(?=\\w{4})","*");
            else {// 使用部分隐藏的用户名
                // Example: abcdefgh (8 chars) becomes abc***gh and abcde becomes abc***. Four
                // characters or fewer are shown unchanged, including the empty string optString
                // returns for a missing key.
                String username = obj.optString("username");
                if (username.length() > 5)
                    mShowNickName = username.substring(0, 3) + "***" + username.substring(username.length() - 2);
                else if (username.length() == 5)
                    mShowNickName = username.substring(0, 3) + "***";
                else mShowNickName = username;
            }
        }

        // 用户认证标志
        user_authentication = (1 == obj.optInt("user_authentication"));

        // 客服
        is_kefu = (1 == obj.optInt("is_kefu"));

        // 用户头像
        mUserIcon = obj.optString("user_icon");

        // 帖子标题
        mTitle = obj.optString("title");

        // 帖子内容
        mContent = obj.optString("content");

        // The counters come from the *_on keys; a missing or non-numeric value gives 0.
        mClickCount = obj.optInt("click_on");

        mShareCount = obj.optInt("share_on");

        mCommentCount = obj.optInt("comment_on");

        mReplyCount = obj.optInt("reply_on");

        mTags = obj.optString("tags");

        mCategory = obj.optInt("category");

        mRelationType = obj.optInt("relation_type");

        mRelationId = obj.optInt("relation_id");

        mRelationName = obj.optString("relation_name");

        mRelationUrl = obj.optString("relation_url");

        mCreateTime = obj.optString("create_time");
        mTimeBefore = obj.optString("time_before");

        // True only when the server sends exactly 1; 0, a missing key or any other number gives
        // false.
        mIsNeedReply = (1 == obj.optInt("comment_to_down"));

        mIsNeedLogin = (1 == obj.optInt("login_to_down"));

        // 图片
        JSONArray imagArray = obj.optJSONArray("images");
        // The list is allocated only for at least one entry, and each item is stored through
        // optString.
        if(imagArray != null && imagArray.length() > 0){
            mImageUrlList = new ArrayList<>();
            for(int i = 0; i < imagArray.length(); i++){
                mImageUrlList.add(imagArray.optString(i));
            }
        }

        JSONArray hideArray = obj.optJSONArray("hide_content_list");
        if(hideArray != null && hideArray.length() > 0){
            // Clearing first keeps the list to exactly the array's entries, in array order.
            hideContentList.clear();
            for (int i = 0; i < hideArray.length(); i++){
                hideContentList.add(hideArray.optString(i));
            }
        }

        mIsAllowComment = (1 == obj.optInt("allow_new_comment"));

        mIsEssence = (1 == obj.optInt("essence"));

        mIsSetTop = (1 == obj.optInt("set_top"));

        // 游戏信息
        mGameInfo = new GameInfo(obj.optJSONObject("game_info"));

        mIsFollow = (1 == obj.optInt("follow"));  // 1--已关注

        mShareUrl = obj.optString("share_url");

        mShareIcon = obj.optString("share_logo");

        // 加载客服id数据
        JSONArray keFuArray = obj.optJSONArray("kefu");
        // Each id is kept as a string, because optString converts numeric items.
        if(keFuArray != null && keFuArray.length() > 0){
            mKeFuList.clear();
            for(int i = 0; i < keFuArray.length(); i++){
                mKeFuList.add(keFuArray.optString(i));
            }
        }

        video = obj.optString("video");

        video_img = obj.optString("video_img");

        post_source = obj.optInt("post_source");
    }

    /**
     * 帖子所关联的游戏信息
     */
    public class GameInfo{

        public int mGameId;

        public String mGameName;

        public String mGameIcon;

        /**
         * As a non-static inner class it is created through a PostDetailBean instance. A null
         * object reads nothing, leaving mGameId 0 and the strings null.
         */
        public GameInfo(JSONObject obj){
            if(obj != null){
                mGameId = obj.optInt("gameId");
                mGameName = obj.optString("name");
                mGameIcon = obj.optString("icon");
            }
        }
    }


}
