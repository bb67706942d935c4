/*
 * Requests a page of free-charge games filtered by type, with start and size, and parses each data
 * element into a BaseGameInfoBean held in mDataList. parseResult returns a KeyValuePair of the
 * state and the list, or ERROR when the reply is not a single object or its state is not 200.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * {"action": "Game/getFreeCharge","params": {"type": 1,"start": 1,"size": 20}}
 * </pre>
 * <b>返回数据：</b>
 * <br/>List<BaseGameInfoBean>
 */
public class ProtocolFreeCharge extends ProtocolBase {

    private String action = "Game/getFreeCharge";

    /**
     * All three values are sent unchanged in params; their ranges are decided by the server.
     */
    private int type, start, size;

    /**
     * Reused by every parse, so callers holding it see the next parse's contents.
     */
    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<BaseGameInfoBean>();

    public ProtocolFreeCharge(Context context, int type, int start, int size, ResultListener listener) {
        super(context, listener);
        this.type = type;
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        // 单条数据
        JSONObject object = new JSONObject();
        try {
            JSONObject paramopbj = new JSONObject();
            paramopbj.put("type", type);
            paramopbj.put("start", start);
            paramopbj.put("size", size);

            object.put("action", action);
            object.put("params", paramopbj);

            array.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // A null reply or one with other than one element is ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        // Cleared before the state check, so a non-200 reply leaves it empty too.
        mDataList.clear();
        if (state == 200) {
            JSONArray dataArray = object.optJSONArray("data");
            // A missing data array still returns success with an empty list.
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonGameObject = dataArray.optJSONObject(i);
                    BaseGameInfoBean gameInfo = new BaseGameInfoBean(jsonGameObject);
                    mDataList.add(gameInfo);
                }
            }
            return new KeyValuePair<Integer, Object>(state, mDataList);
        }
        return ERROR;
    }

}
