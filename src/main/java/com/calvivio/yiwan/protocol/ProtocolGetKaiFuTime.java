/*
 * Fetches server-open times of a given type from "Games"/getOpenGameTime. The integer "time" of
 * each element of the JSON array reply is stored in mTimeList. The raw response is written to the
 * error log before parsing.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolGetKaiFuTime extends ProtocolBaseSignWithCache1 {

    private int timeType;
    public ArrayList<Integer> mTimeList = new ArrayList<>();

    public ProtocolGetKaiFuTime(Context context, int type, IProtocolListener listener) {
        super(context, listener);
        this.timeType = type;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(timeType));

        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        Log.e("TAG", "开服时间 = " + response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            for(int i = 0 ; i < jsonArray.length() ; i++){
                // A missing or non-integer "time" yields 0 through optInt. An element that is not
                // a JSON object makes optJSONObject return null, so this call throws. The method
                // then returns false with the earlier times already added.
                mTimeList.add(jsonArray.optJSONObject(i).optInt("time"));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getOpenGameTime";
    }
}
