/*
 * Fetches rebate explanation entries from the About module, under the method name
 * ProtocolApplyRebateGuide, with no parameters. The reply, a bare JSON array, is parsed into mData
 * as ApplyRebateGuideBean items.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ApplyRebateGuideBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 返利说明
 */
public class ProtocolApplyRebateGuide extends ProtocolBaseSignWithCache1 {
    public ProtocolApplyRebateGuide(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    public ArrayList<ApplyRebateGuideBean> mData = new ArrayList<>();

    @Override
    protected boolean isDataValid(String data) {

        try {
            // Cleared before parsing, so a malformed reply returns false and leaves mData empty
            // rather than holding the previous entries.
            mData.clear();
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for a non-object element, and that null is passed to
                // the bean constructor as is.
                ApplyRebateGuideBean info = new ApplyRebateGuideBean(jsonArray.optJSONObject(i));
                mData.add(info);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "About";
    }

    @Override
    protected String getMethodName() {
        return "ProtocolApplyRebateGuide";
    }
}
