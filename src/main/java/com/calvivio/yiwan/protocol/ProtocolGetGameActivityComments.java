/*
 * Fetches a page of comments on a referenced item, sending comment type 3, the reference id,
 * paging values and the current user's id. On state 200, parseResult turns the data object into
 * one CommentBean. On any other state it pairs the state with the server's msg text, so the
 * payload may be either a CommentBean or a String. Only a null or wrong-length response returns
 * ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 游戏活动评论
 */
public class ProtocolGetGameActivityComments extends ProtocolBase {
    public CommentBean mCommentBean;
    private String action = "Comment/getComment";
    private String refId;
    private int start;
    private int size;

    public ProtocolGetGameActivityComments(Context context, String refId, int start, int size, ResultListener listener) {
        super(context, listener);
        this.refId = refId;
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // Type is fixed at 3 for every request from this class.
            params.put("type", 3);
            params.put("refId", refId);
            params.put("start", start);
            params.put("size", size);
            // The user id is read from UserManager when the parameters are built.
            params.put("uid", UserManager.getInst().getUserId());

            json.put("action", action);
            json.put("params", params);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            // Logs the whole raw response at error level with tag "TAG" on every parse.
            Log.e("TAG", "comments : " + dataArray.toString());
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            if (state == 200) {
                // optJSONObject returns null when data is missing or is not an object, and that
                // null goes straight to the CommentBean constructor.
                JSONObject object = resultObj.optJSONObject("data");
                mCommentBean = new CommentBean(object);
                pair = new KeyValuePair<>(state, mCommentBean);
            } else {
                pair = new KeyValuePair<>(state, resultObj.optString("msg"));
            }
        }
        return pair;
    }
}
