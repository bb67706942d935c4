/*
 * Loads the help center's QQ contact list from the About module's helpCenterQQ method with no
 * parameters, parsing the JSON array reply into ServiceCenterQQListBean items in mDatas.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.ServiceCenterQQListBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 帮助中心
 *
 */
public class ProtocolHelpCenterQQList extends ProtocolBaseSignWithCache1 {
    public ArrayList<ServiceCenterQQListBean> mDatas = new ArrayList<>();

    public ProtocolHelpCenterQQList(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "About";
    }

    @Override
    protected String getMethodName() {
        return "helpCenterQQ";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // The raw reply is logged under the ccc tag before any parsing is tried.
        Log.e("ccc", "ProtocolHelpCenterQQList:" + data);
        try {
            JSONArray array = new JSONArray(data);
            // The list is replaced only when the reply holds at least one element, and an empty
            // array still counts as success. Any exception is dropped silently and reported as
            // false.
            if (array.length() > 0) {
                mDatas.clear();
                for (int i = 0; i < array.length(); i++) {
                    ServiceCenterQQListBean bean = new ServiceCenterQQListBean(array.optJSONObject(i));
                    mDatas.add(bean);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
