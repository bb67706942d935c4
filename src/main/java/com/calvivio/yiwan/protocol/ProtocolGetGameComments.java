/*
 * Fetches a page of comments for a reference id from "Comment"/getComment and parses the reply
 * into one CommentBean held in the public mCommentBean. The two constructors differ only in the
 * optional comment id, which is sent only when positive.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetGameComments extends ProtocolBaseSignWithCache1 {

    private String refId;
    private int startIndex;
    private int pageSize;
    /**
     * The first constructor leaves this at 0, so its requests never carry comment_id.
     */
    private int commentId;

    public CommentBean mCommentBean;

    public ProtocolGetGameComments(Context context, String refId, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.refId = refId;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    /**
     * Note the argument order here: commentId comes before startIndex and pageSize, unlike in the
     * other constructor.
     */
    public ProtocolGetGameComments(Context context, String refId, int commentId, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.refId = refId;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.commentId = commentId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("refId", refId);
        if (this.commentId > 0) {
            map.put("comment_id", String.valueOf(this.commentId));
        }
        // type is always "1". start and size carry the page offset and length, so startIndex 20
        // with pageSize 10 sends start=20, size=10.
        map.put("type", "1");
        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));
        map.put("mid", UserManager.getInst().getUserId());

        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // An empty or null response still counts as valid but leaves mCommentBean as it was,
            // which is null if no earlier parse set it. A non-empty reply that is not a JSON
            // object, or that makes CommentBean throw, returns false.
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                mCommentBean = new CommentBean(json);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String getModule() {
        return "Comment";
    }

    @Override
    protected String getMethodName() {
        return "getComment";
    }
}
