/*
 * Loads the help center entries from the About module's HelpCenter method, which takes no
 * parameters, and parses the JSON array reply into ServiceCenterBean items held in mDatas.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.ServiceCenterBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 帮助中心
 *
 */
public class ProtocolHelpCenterList extends ProtocolBaseSignWithCache1 {
    public ArrayList<ServiceCenterBean> mDatas = new ArrayList<>();

    public ProtocolHelpCenterList(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "About";
    }

    @Override
    protected String getMethodName() {
        return "HelpCenter";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // Logs the raw reply at error level under the ccc tag before parsing.
        Log.e("ccc", "ProtocolHelpCenterList:" + data);
        try {
            JSONArray array = new JSONArray(data);
            // An empty array returns true but leaves mDatas as it was, so entries loaded earlier
            // stay. A parse exception is swallowed with no log and returns false.
            if (array.length() > 0) {
                mDatas.clear();
                for (int i = 0; i < array.length(); i++) {
                    ServiceCenterBean bean = new ServiceCenterBean(array.optJSONObject(i));
                    mDatas.add(bean);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
