/*
 * Fetches the home navigation tags from Game/getHomeNavigation without parameters. onResponse
 * empties mHomeTagBeanArrayList, then on state 200 parses jsonData as an array of HomeTagBean
 * entries. getResult returns that same list.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.HomeTagBean;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 功能说明：首页导航标签
 */
public class ProtocolGetHomeFragmentTags extends ActionProtocol {
    public ArrayList<HomeTagBean> mHomeTagBeanArrayList = new ArrayList<>();

    public ProtocolGetHomeFragmentTags(Context context, ProtocolBase.ResultListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean onResponse(int state, String msg, String jsonData) {
        try {
            // Cleared before the state check, so a non-200 reply returns true with an empty list.
            mHomeTagBeanArrayList.clear();
            if (state == 200) {
                JSONArray array = new JSONArray(jsonData);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        mHomeTagBeanArrayList.add(new HomeTagBean(array.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure, any tags added before the exception stay in the list.
            return false;
        }
        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        // No request parameters; null is returned rather than an empty map.
        return null;
    }

    @Override
    protected Object getResult() {
        return mHomeTagBeanArrayList;
    }

    @Override
    protected String getAction() {
        return "Game/getHomeNavigation";
    }
}
