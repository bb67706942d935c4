/*
 * Loads a page of games matching a tag through Game/getGameByTag. The first constructor takes sort
 * order, game type and tag, with a fixed page size of 10. The second takes tag, start and size and
 * leaves type and order at 0. generateParams always sends all five values, and parseResult builds
 * a new list of BaseGameInfoBean for each successful response.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolGetGameListByTag extends ProtocolBase {
    private String action = "Game/getGameByTag";
    private String tag;

    /**
     * Raw data array from the last 200 response. The parseResult parameter shares its name, so
     * this selects the field.
     */
    private JSONArray dataArray;
    private int start;
    private int size;
    private int type;
    private int order;

    public static final int TYPE_NETWORK = 1;   //网游
    public static final int TYPE_SINGLE = 2;    //单机

    public ProtocolGetGameListByTag(Context context, int order, int type, String tag, int start,  ResultListener lis) {
        super(context, lis);
        this.type = type;
        this.tag = tag;
        this.start = start;
        this.order = order;
        // Page size is fixed at 10 for this constructor; the caller chooses only the order, type,
        // tag and start offset.
        this.size = 10;
    }

    public ProtocolGetGameListByTag(Context context,String tag,int start,int size, ResultListener lis) {
        super(context,lis);
        this.tag = tag;
        this.start = start;
        // type and order are not set here, so both go out as their default of 0.
        this.size = size;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            json.put("action", action);

            params.put("type",type);
            params.put("tag",tag);
            params.put("start",start);
            params.put("size",size);
            params.put("order",order);

            json.put("params", params);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public Object parseResult(JSONArray dataArray) {
        // Rebuilds the request parameters only to log them next to the raw response, at error
        // level, on every parse.
        Log.e("TAG", "gameListByTag  params : " + generateParams().toString()+"  result : "+dataArray);
        KeyValuePair<Integer, Object> pair = ERROR;
        if (dataArray != null && dataArray.length() == 1) {
            JSONObject resultObj = dataArray.optJSONObject(0);
            int state = resultObj.optInt("state");
            if (state == 200) {
                this.dataArray = resultObj.optJSONArray("data");
                List<BaseGameInfoBean> beanList = new ArrayList<BaseGameInfoBean>();
                // Here a 200 response without a data array returns ERROR, because the success pair
                // is built only inside this check.
                if (this.dataArray != null) {
                    for (int i = 0; i < this.dataArray.length(); i++) {
                        beanList.add(new BaseGameInfoBean(this.dataArray.optJSONObject(i)));
                    }
                    pair = new KeyValuePair<Integer, Object>(state, beanList);
                }
            }
        }
        return pair;
    }

}
