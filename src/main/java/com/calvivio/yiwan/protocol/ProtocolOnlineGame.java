/*
 * Fetches a ranked page of online games from the Games module's getYwGameRank method, filtered by
 * category id and a discount flag and paged by start and size. isDataValid expects a JSON object
 * and turns its list array into BaseGameInfoBean items in mDataList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网游排行
 *
 */
public class ProtocolOnlineGame extends ProtocolBaseSignWithCache1 {

    public ArrayList<BaseGameInfoBean> mDataList = new ArrayList<>();

    private int catId;
    /**
     * Sent as is_discount in decimal form.
     */
    private int isDiscount;
    private int startIndex;
    private int pageSize;

    public ProtocolOnlineGame(Context context, int catId, int isDiscount, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.catId = catId;
        this.isDiscount = isDiscount;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getYwGameRank";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("catid", String.valueOf(catId));
        params.put("is_discount", String.valueOf(isDiscount));
        params.put("start", String.valueOf(startIndex));
        params.put("size", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // A reply that is empty or does not start with an opening brace skips parsing yet
            // still returns true, leaving mDataList unchanged.
            if (!data.isEmpty() && data.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.optJSONArray("list");
                // The list is cleared only when the list array is present, so a reply without it
                // keeps the previous page. A malformed object returns false.
                if (array != null) {
                    mDataList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        BaseGameInfoBean bean = new BaseGameInfoBean(array.optJSONObject(i));
                        mDataList.add(bean);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
