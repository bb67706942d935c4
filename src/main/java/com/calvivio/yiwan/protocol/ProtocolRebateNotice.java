/*
 * Loads the rebate application list from the Rebate module's getApplyList method with no
 * parameters, and appends each element of the JSON array reply to mDataList as a RebateNoticeBean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.RebateNoticeBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolRebateNotice extends ProtocolBaseSignWithCache1 {

    /**
     * Never cleared here, so repeated parses on the same instance accumulate entries.
     */
    public ArrayList<RebateNoticeBean> mDataList = new ArrayList<>();

    public ProtocolRebateNotice(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "Rebate";
    }

    @Override
    protected String getMethodName() {
        return "getApplyList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    RebateNoticeBean bean = new RebateNoticeBean(array.optJSONObject(i));
                    mDataList.add(bean);
                }
            } catch (Exception e) {
                // A parse failure returns false but keeps any beans added before the error, while
                // a null or empty reply returns false without parsing.
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
