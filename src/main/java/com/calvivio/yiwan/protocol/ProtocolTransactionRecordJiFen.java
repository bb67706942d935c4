/*
 * Fetches a page of the logged-in user's points transfer records from the user module's
 * getScoreTransactionRecord call, sending the user id as mid with the offset and page size, and
 * turns the JSON array reply into JiFenTransactionBean objects.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.JiFenTransactionBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 积分转账记录
 */
public class ProtocolTransactionRecordJiFen extends ProtocolBaseSignWithCache1 {
    private int start;

    private int size;

    public ProtocolTransactionRecordJiFen(Context context, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray datas = new JSONArray(data);
            // Beans are appended without clearing mJiFenTransactionBeans first, so parsing a
            // second reply on the same object adds to the entries already there. A body that is
            // not a JSON array returns false before anything is added.
            for (int i = 0; i < datas.length(); i++) {
                mJiFenTransactionBeans.add(new JiFenTransactionBean(datas.optJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getScoreTransactionRecord";
    }

    /**
     * Filled by isDataValid; starts empty.
     */
    public List<JiFenTransactionBean> mJiFenTransactionBeans = new ArrayList<JiFenTransactionBean>();
}
