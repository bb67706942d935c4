/*
 * Builds a one-element request array with the action and an empty params object, and parses the
 * reply by taking the text field of each data element into mDanmakus. parseResult returns a
 * KeyValuePair of 200 and that list, or ERROR.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * {"action": "Home/getDanmakuList","params": {}}
 * </pre>
 * <b>返回数据：</b>
 * <br/> List<String>
 */
public class ProtocolDanmakuList extends ProtocolBase {

    private String action = "Home/getDanmakuList";

    /**
     * Created once in the constructor and reused by every parse.
     */
    public ArrayList<String> mDanmakus;

    public ProtocolDanmakuList(Context context, ResultListener listener) {
        super(context, listener);
        mDanmakus = new ArrayList<String>();
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        JSONObject object = new JSONObject();
        JSONObject paramopbj = new JSONObject();
        try {
            object.put("action", action);
            object.put("params", paramopbj);

            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // The reply must hold exactly one object; anything else is ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        // Cleared before the state check, so a non-200 reply leaves the list empty.
        mDanmakus.clear();
        if (state == 200) {
            JSONArray dataArray = object.optJSONArray("data");
            // A missing data array gives an empty list that still counts as success.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.optJSONObject(i);
                mDanmakus.add(jsonObject.optString("text"));
            }
            // Returns the same list instance, so a later parse clears what earlier callers hold.
            return new KeyValuePair<Integer, Object>(state, mDanmakus);
        }
        return ERROR;
    }
}
