/*
 * Sends a like or a dislike on a forum post through "Forum/doSupport", with the caller-supplied
 * user id, post id and type. generateParams puts them in a single {action, params} entry of a JSON
 * array. parseResult returns the reply's state and message as a KeyValuePair without changing any
 * local state.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞 或者 踩
 */
public class ProtocolPraiseOrStep extends ProtocolBase {

    private final String action = "Forum/doSupport";
    private String userId;
    private String postId;
    private int type;

    public final static int TYPE_PRAISE = 1;
    public final static int TYPE_STEP = 2;

    public ProtocolPraiseOrStep(Context context, String userId, String postId, int type, ResultListener resultListener) {
        super(context, resultListener);
        this.userId = userId;
        this.postId = postId;
        this.type = type;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray params = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {

            param.put("uid", userId);
            param.put("pid", postId);
            // type goes out as a number and is not checked, so values other than TYPE_PRAISE (1)
            // or TYPE_STEP (2) reach the server unchanged.
            param.put("type", type);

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

            // A reply element that isn't a JSON object also gives ERROR here, rather than a
            // state/message pair.
            if (job != null) {

                int state = job.optInt("state");
                String msg = job.optString("msg");
                result = new KeyValuePair<Integer, Object>(state, msg);

            } else
                result = ERROR;
        } else
            result = ERROR;

        return result;
    }

}
