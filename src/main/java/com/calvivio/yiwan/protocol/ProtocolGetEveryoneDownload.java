/*
 * Fetches a page of ranked games via Game/getRank with a fixed rank type. generateParams sends the
 * app version code, rank type 6, start and size. parseResult builds a fresh list of
 * BaseGameInfoBean from the data array. mGameBeanList is replaced on each successful parse, so
 * earlier references keep their old contents, and it stays null until the first 200 response.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.utils.CommonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 大家正在下
 */
public class ProtocolGetEveryoneDownload extends ProtocolBase {
    public ArrayList<BaseGameInfoBean> mGameBeanList;

    private String action = "Game/getRank";
    /**
     * Holds the raw data array of the last successful response. The parseResult parameter shares
     * its name, which is why the field is reached through this.
     */
    private JSONArray dataArray;
    private int start;
    private int size;

    public ProtocolGetEveryoneDownload(Context context,int type, int start, int size, ResultListener lis) {
        super(context, lis);
        this.start = start;
        this.size = size;
    }
    public ProtocolGetEveryoneDownload(Context context, int start, int size, ResultListener lis) {
        super(context,lis);
        this.start = start;
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.put("action", action);
            // The version code comes from CommonHelper, using the context held by the base class.
            params.put("version", CommonHelper.getVersionCode(context));
            // Rank type is hard-coded to 6 for every instance.
            params.put("rankType", 6);
            params.put("start", start);
            params.put("size", size);
            json.put("params", params);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        // ERROR is returned for a null response, a length other than one, or any state but 200.
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            if (state == 200) {
                this.dataArray = resultObj.optJSONArray("data");
                mGameBeanList = new ArrayList<>();
                // The null check sits in the loop condition, so a 200 response without data gives
                // an empty list rather than failing.
                for (int i = 0; this.dataArray != null && i < this.dataArray.length(); i++) {
                    mGameBeanList.add(new BaseGameInfoBean(this.dataArray.optJSONObject(i)));
                }
                pair = new KeyValuePair<Integer, Object>(state, mGameBeanList);
            }
        }
        return pair;
    }
}
