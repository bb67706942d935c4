/*
 * Requests a page of discounted games with start and size, as in {"start":1,"size":20}, and parses
 * each data element into a BaseGameInfoBean held in mDataList. parseResult returns a KeyValuePair
 * of the state and that list, or ERROR for a malformed reply or a state other than 200.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * {"action": "Game/getDiscountList","params": {"start": 1,"size": 20}}
 * </pre>
 * <b>返回数据：</b>
 * <br/>List<BaseGameInfoBean>
 */
public class ProtocolDiscountList extends ProtocolBase {

    private String action = "Game/getDiscountList";

    /**
     * Paging values sent unchanged in params.
     */
    private int start, size;
    /**
     * One list reused by every parse; callers hold this same instance.
     */
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();

    public ProtocolDiscountList(Context context, int start, int size, ResultListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        //单条数据
        JSONObject object = new JSONObject();
        JSONObject paramopbj = new JSONObject();
        try {
            paramopbj.put("start", start);
            paramopbj.put("size", size);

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
        // Exactly one reply object is expected; null or any other length is ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        // Cleared before the state check, so a failed reply also empties the list.
        mDataList.clear();
        if (state == 200) {
            JSONArray dataArray = object.optJSONArray("data");
            // The null check in the loop condition turns a missing data array into an empty,
            // successful list.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                mDataList.add(new BaseGameInfoBean(dataArray.optJSONObject(i)));
            }
            return new KeyValuePair<Integer, Object>(state, mDataList);
        }
        return ERROR;
    }
}
