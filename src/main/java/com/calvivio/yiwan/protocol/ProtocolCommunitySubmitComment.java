/*
 * Builds the request for one community comment action: either removing an existing comment by its
 * id, or adding a new comment to a post with an optional parent comment or images. The constructor
 * that is used fixes deleteFlag, and getParams reads that flag to choose which fields go into the
 * map next to the current user's id from UserManager. A reply counts as valid only when it is
 * non-empty text that parses as a JSON object, and nothing from it is kept.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCommunitySubmitComment extends ProtocolBaseSignWithCache1 {
    private int deleteFlag; //是否要删除该评论0=新增，1=删除
    private int zoneId; //版块id
    private int postId; //帖子id
    private String images; //缩略图地址
    private String content; //回复内容
    private String commentId; //帖子评论id
    /**
     * Parent comment id. It stays 0 unless the reply constructor sets it, and only values above 0
     * are sent.
     */
    private int parentId;

    /**
     * 删除帖子评论
     *
     * @param commentId 帖子评论id
     */
    public ProtocolCommunitySubmitComment(Context context, String commentId,
                                          IProtocolListener listener) {
        super(context, listener);
        // Delete mode needs only commentId, so zoneId, postId and content keep their defaults and
        // are never sent.
        deleteFlag = 1;
        this.commentId = commentId;
    }

    /**
     * 添加帖子评论
     *
     * @param zoneId  版块id
     * @param postId  帖子id
     * @param content 回复内容
     * @param parentId 父级评论id
     */
    public ProtocolCommunitySubmitComment(Context context, int zoneId, int postId,
                                          String content, int parentId, IProtocolListener listener) {
        super(context, listener);
        deleteFlag = 0;
        this.zoneId = zoneId;
        this.postId = postId;
        this.content = content;
        this.parentId = parentId;
    }

    /**
     * 添加带图片的帖子评论
     *
     * @param zoneId  版块id
     * @param postId  帖子id
     * @param images  回复图片
     * @param content 回复内容
     */
    public ProtocolCommunitySubmitComment(Context context, int zoneId, int postId,
                                          String images, String content, IProtocolListener listener) {
        super(context, listener);
        deleteFlag = 0;
        this.zoneId = zoneId;
        this.postId = postId;
        this.content = content;
        this.images = images;
    }

    @Override
    protected String getModule() {
        return "Bbs";
    }

    @Override
    protected String getMethodName() {
        return "submitComment";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        // Sent in both modes as "0" or "1", taken straight from the flag.
        data.put("is_delete", String.valueOf(deleteFlag));
        data.put("tmid", UserManager.getInst().getUserId());
        if (deleteFlag == 1) {
            data.put("id", commentId);
        } else {
            // Profile fields are read from UserManager when the request is built, not when this
            // object is constructed.
            data.put("nickname", UserManager.getInst().mNickName);
            data.put("mobile", UserManager.getInst().mPhoneNum);
            data.put("username", UserManager.getInst().getUserName());
            data.put("user_icon", UserManager.getInst().getUserIcon());
            data.put("zone_id", String.valueOf(zoneId));
            data.put("post_id", String.valueOf(postId));
            data.put("content", content);
        }
        // This check comes after the mode branch, so it runs in either mode. Only the image
        // constructor sets images, and null or "" leaves the key out.
        if (!TextUtils.isEmpty(images)) {
            data.put("images", images);
        }
        // Only the reply constructor sets parentId. For example, parentId 0 leaves out pid, while
        // 15 sends pid="15".
        if (parentId > 0) {
            data.put("pid", String.valueOf(parentId));
        }
        return data;
    }

    @Override
    protected boolean isDataValid(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // The text is parsed only to test that it is a JSON object, and the parsed object
                // is thrown away.
                new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }


}
