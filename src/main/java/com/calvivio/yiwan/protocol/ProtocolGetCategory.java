/*
 * Requests game categories for the given type and sends the app's version code with it. Each data
 * element becomes a CategoryBean in mList, and parseResult returns a KeyValuePair of 200 and that
 * list, or ERROR for a malformed reply, a state other than 200 or a missing data array.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CategoryBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetCategory extends ProtocolBase {

    private String action = "Game/getCategoryNoTag";

    private int type;

    /**
     * Reused by every parse and returned to callers directly.
     */
    public List<CategoryBean> mList = new ArrayList<CategoryBean>();
    /**
     * Holds the raw data array from the last parse with state 200.
     */
    private JSONArray dataArray;

    /**
     * @param type 获取类型，{@link #TYPE_ALL} 或 {@link #TYPE_SINGLE}
     */
    public ProtocolGetCategory(Context context, int type, ResultListener listener) {
        super(context, listener);
        // Expected to be TYPE_ALL or TYPE_SINGLE; the value is sent unchanged.
        this.type = type;
    }

    public static int TYPE_ALL = 1;
    public static int TYPE_SINGLE = 2;

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();

        // 单条数据
        JSONObject object = new JSONObject();
        JSONObject paramopbj = new JSONObject();
        try {

            object.put("action", action);


            paramopbj.put("type", type);
            // The app's version code is sent with each request, so the reply can depend on the
            // installed version.
            paramopbj.put("version", CommonHelper.getVersionCode(context));

            object.put("params", paramopbj);

            array.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public Object parseResult(JSONArray source) {
        // Exactly one reply object is required; otherwise ERROR.
        if (source == null || source.length() != 1) {
            return ERROR;
        }
        JSONObject object = source.optJSONObject(0);
        int state = object.optInt("state");
        // Cleared before the state check, so any failed reply leaves it empty.
        mList.clear();

        if (state == 200) {
            dataArray = object.optJSONArray("data");
            // With state 200 but no data array, ERROR is returned and the list stays empty.
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    mList.add(new CategoryBean(dataArray.optJSONObject(i)));
                }
                return new KeyValuePair<Integer, Object>(200, mList);
            }
        }
        return ERROR;

    }
}
