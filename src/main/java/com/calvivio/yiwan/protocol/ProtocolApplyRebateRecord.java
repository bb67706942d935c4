/*
 * Pages through the current user's rebate application history from the Rebate module's
 * getApplyRebate method. getParams sends the user id with start and size. isDataValid expects a
 * bare JSON array and turns each element into an ApplyRebateRecordBean in mDatas.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获得申请返利历史记录
 *
 */
public class ProtocolApplyRebateRecord extends ProtocolBaseSignWithCache1 {
    private int start;
    private int size;

    public ProtocolApplyRebateRecord(Context context, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", UserManager.getInst().getUserId());
        // Both paging values go out as decimal strings, e.g. start 20 and size 10 become "20" and
        // "10".
        map.put("start", String.valueOf(start));
        map.put("size", String.valueOf(size));
        return map;
    }

    public ArrayList<ApplyRebateRecordBean> mDatas = new ArrayList<ApplyRebateRecordBean>();

    @Override
    protected boolean isDataValid(String data) {
        try {
            // Cleared before parsing, so a reply that is not a JSON array returns false with
            // mDatas empty.
            mDatas.clear();
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                ApplyRebateRecordBean mDataBean = new ApplyRebateRecordBean(jsonArray.optJSONObject(i));
                // Entries are appended in reply order; optJSONObject gives null for non-object
                // elements, and that null reaches the bean constructor.
                mDatas.add(mDataBean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected String getModule() {
        return "Rebate";

    }

    @Override
    protected String getMethodName() {
        return "getApplyRebate";
    }
}
