/*
 * Loads a page of comments on a review, sending the review id, current user id, start and size
 * under "Comment/reviewComment". parseResult clears mCommentsArrayList, and on HTTP 200 fills it
 * with one CommentBean.Comments per element of "data" and returns the list with the state. Unlike
 * the game list requests, a non-200 state returns the state paired with the server's "msg" text
 * instead of ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetReviewComment extends ProtocolBase {
    private final String actionName = "Comment/reviewComment";

    private String reviewId;
    private int start;
    private int size;
    /**
     * Reused across parses and cleared at the start of every parse that passes the size check.
     */
    public ArrayList<CommentBean.Comments> mCommentsArrayList = new ArrayList<CommentBean.Comments>();

    public ProtocolGetReviewComment(Context context, String reviewId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.reviewId = reviewId;
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
            json.put("action", actionName);
            jsonparams.put("reviewId", reviewId);
            jsonparams.put("userId", UserManager.getInst().getUserId());
            jsonparams.put("start", start);
            jsonparams.put("size", size);
            json.put("params", jsonparams);
            jsonArray.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() != 1) {
            return ERROR;
        }
        JSONObject json = jsonArray.optJSONObject(0);
        int state = json.optInt("state");
        // Clearing happens before the state check, so a failed reply also leaves the list empty.
        mCommentsArrayList.clear();
        if (state == HttpURLConnection.HTTP_OK) {
            JSONArray jsonData = json.optJSONArray("data");
            // A missing "data" array still returns an empty list with state 200.
            if (jsonData != null) {
                for (int i = 0; i < jsonData.length(); i++) {
                    CommentBean mCommentBean = new CommentBean();
                    mCommentsArrayList.add(new CommentBean.Comments(jsonData.optJSONObject(i)));
                }
            }
            return new KeyValuePair<Integer, Object>(state, mCommentsArrayList);
        } else {
            // A reply with state 403 returns (403, msg), so callers can show the server text; a
            // missing "msg" yields optString's default.
            return new KeyValuePair<Integer, Object>(state, json.optString("msg"));
        }
    }

}
