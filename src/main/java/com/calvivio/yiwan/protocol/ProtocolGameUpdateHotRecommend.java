/*
 * Requests a page of recommended game updates with start and size and parses each data element
 * into an AppLatestInfo held in mDatas. parseResult returns a KeyValuePair of 200 and that list,
 * or ERROR when the reply is not a single object or its state is not 200.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * start: 开始位置
 * size:每次获取数量
 * </pre>
 */
public class ProtocolGameUpdateHotRecommend extends ProtocolBase {

    private final String action = "Game/updateRecommend";

    /**
     * One list reused by every parse and handed to callers directly.
     */
    public ArrayList<AppLatestInfo> mDatas = new ArrayList<AppLatestInfo>();

    /**
     * Paging values sent unchanged in params.
     */
    private int start, size;

    public ProtocolGameUpdateHotRecommend(Context context, int start, int size, ResultListener listener) {
        super(context, listener);

        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // Exactly one reply object is required; anything else is ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        // Cleared before the state check, so a failed reply also leaves it empty.
        mDatas.clear();
        if (state == 200) {
            JSONArray dataArray = object.optJSONArray("data");
            // A missing data array ends the loop at once and still returns success with an empty
            // list.
            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

                JSONObject jsonObject = dataArray.optJSONObject(i);
                AppLatestInfo game = new AppLatestInfo(jsonObject);
                //游戏列表
                mDatas.add(game);
            }
            // The key is the literal 200, which equals the state checked above.
            return new KeyValuePair<Integer, Object>(200, mDatas);
        }
        return ERROR;
    }
}
