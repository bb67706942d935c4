/*
 * Submits a comment through "Comment/submitComment", pointing at its target by refId and a type
 * code for a game, content item or review. Every sent field comes from the constructor except pid.
 * parseResult keeps the "msg" text and, on HTTP 200, returns the "notice" from "data"; other
 * states return the state paired with the message.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGongLueReply extends ProtocolBase {
	/** 游戏类型 **/
	public static final String TYPE_COMMENT_GAME = "1";
	/** 类容类型 **/
	public static final String TYPE_COMMENT_ARTICAL = "3";
	/** 评论类型 **/
	public static final String TYPE_COMMENT_REVIEW = "6";
	
	private final String action = "Comment/submitComment";
	
	private String refId;
	private String content;
	private String type;
	private String userId;
	/**
	 * No constructor or method assigns pid, so every request sends this initial value.
	 */
	private String pid = "";
	private String score;
	
	/**
	 * Set only on a 200 reply carrying a "data" object.
	 */
	public String mNotice;  
	public String mMsg;  
	
	// 发布评论
	public ProtocolGongLueReply(Context context, String refId, String content, String type, String userId, String score, ResultListener listener) {
		super(context, listener);
		this.refId = refId;
		this.content = content;
		this.type = type;
		this.userId = userId;
		this.score = score;
	}
	
	@Override
	public JSONArray generateParams() {
		JSONArray jsonArray = new JSONArray();
        JSONObject jsonParam = new JSONObject();
        JSONObject jsonparams = new JSONObject();
        try {
        	jsonparams.put("refId", refId);
        	jsonparams.put("content", content);
        	jsonparams.put("type", type);
        	jsonparams.put("uid", userId);
        	jsonparams.put("pid", pid);
        	// Any of these values passed as null is left out of the request, because
        	// JSONObject.put with a null value removes the name.
        	jsonparams.put("score", score);
            jsonParam.put("action", action);
            jsonParam.put("params", jsonparams);
            jsonArray.put(jsonParam);
		} catch (JSONException e) {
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
        mMsg = json.optString("msg");
        int state = json.optInt("state");
        if (state == HttpURLConnection.HTTP_OK) {
        	JSONObject dataObj = json.optJSONObject("data");
        	if(dataObj != null){
        		mNotice = dataObj.optString("notice");
	        	return new KeyValuePair<Integer, Object>(state, mNotice);
        	}
        	// A 200 reply without "data" is treated as failure.
        	return ERROR;
        }
        
        return new KeyValuePair<Integer, Object>(state, mMsg);
	}
}
