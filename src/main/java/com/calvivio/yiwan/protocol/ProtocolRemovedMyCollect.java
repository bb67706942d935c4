/*
 * Sends a collect request through "User/doCollect" for the given user, a type of TYPE_GAME or
 * TYPE_ARTICLE and the referenced item id, wrapped as one {action, params} entry. On state 200
 * parseResult copies collectedNum, isCollect and rewordCoin from the data object into mNumber,
 * mIsCollect and mRewordCoin. The returned KeyValuePair holds only the state and the top-level
 * message.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏或取消收藏
 */
public class ProtocolRemovedMyCollect extends ProtocolBase {

    private final String action = "User/doCollect";
    private String userId;
    private int type;
    private String refId;

    public final static int TYPE_GAME = 1;
    public final static int TYPE_ARTICLE = 2;

    /**
     * mNumber, mIsCollect and mRewordCoin are written only on a state-200 reply, so they keep
     * their previous values after any other reply.
     */
    public int mNumber;

    public int mIsCollect;

    public int mRewordCoin;
    
    public ProtocolRemovedMyCollect(Context context, String userId, int type, String refId, ResultListener resultListener) {
        super(context, resultListener);
        this.userId = userId;
        this.type = type;
        this.refId = refId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {

            param.put("userId", userId);
            param.put("type", type);
            param.put("refId", refId);
            jsonObject.put("action", action);
            jsonObject.put("params", param);
            params.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        KeyValuePair<Integer, Object> result;
        if (resultArray != null && resultArray.length() == 1) {
            JSONObject job = resultArray.optJSONObject(0);

            int state = job.optInt("state");
            if (state == 200) {
            	
            	JSONObject jobData = job.optJSONObject("data");
            	// optInt yields 0 for a missing or non-numeric key, so an absent count or flag
            	// reads as 0.
            	mNumber = jobData.optInt("collectedNum");
            	mIsCollect = jobData.optInt("isCollect");
            	mRewordCoin = jobData.optInt("rewordCoin");
            } 

            result = new KeyValuePair<>(state, job.optString("msg"));
        } else
            result = ERROR;

        return result;
    }

}
