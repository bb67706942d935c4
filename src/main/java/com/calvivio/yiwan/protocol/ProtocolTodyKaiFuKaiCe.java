/*
 * Builds a request for the "Home/TodyKaiFuKaiCe" action that carries the current user's id, and
 * turns the single reply object into KaiFuKaiCeBean items. generateParams supplies the request
 * body and parseResult reads the reply. The parsed items live in a public list that each parse
 * empties and refills.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开测开服
 */

public class ProtocolTodyKaiFuKaiCe extends ProtocolBase {
    private final String action = "Home/TodyKaiFuKaiCe";

    public ArrayList<KaiFuKaiCeBean> mKaiFuKaiCeData = new ArrayList<>();

    public ProtocolTodyKaiFuKaiCe(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public JSONArray generateParams() {
        // The body is a one-element array shaped as {"action": ..., "params": {"userId": ...}}. If
        // a put throws, the trace is printed and the array is returned without that object.
        JSONArray jsonArray = new JSONArray();
        JSONObject params = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            params.put("userId", UserManager.getInst().getUserId());

            obj.put("action", action);
            obj.put("params", params);
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray jsonResultList) {
        KeyValuePair<Integer, Object> result = ERROR;

        // Only a reply of exactly one object is read. Anything else returns ERROR and leaves the
        // list untouched.
        if (jsonResultList != null && jsonResultList.length() == 1) {
            JSONObject jsonObject = jsonResultList.optJSONObject(0);
            int state = jsonObject.optInt("state");

            // The list is cleared before the state check, so a non-200 reply or a missing "data"
            // array leaves it empty while the result stays ERROR.
            mKaiFuKaiCeData.clear();

            if (state == 200) {
                JSONArray jsonArrayGameList = jsonObject.optJSONArray("data");
                if (jsonArrayGameList != null) {
                    for (int i = 0; i < jsonArrayGameList.length(); i++) {
                        KaiFuKaiCeBean item = new KaiFuKaiCeBean(jsonArrayGameList.optJSONObject(i));
                        mKaiFuKaiCeData.add(item);
                    }

                    // The pair holds the field itself, not a copy.
                    result = new KeyValuePair<Integer, Object>(state, mKaiFuKaiCeData);
                }
            }
        }

        return result;
    }
}
