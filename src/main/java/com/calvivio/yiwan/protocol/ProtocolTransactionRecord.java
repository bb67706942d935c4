/*
 * Fetches a page of the logged-in user's transaction records from the user module's
 * YbTransactionRecord call and turns the JSON array reply into TransactionRecordBean objects in
 * mData. The offset and page size are converted to strings once, in the constructor, while the
 * user id is read each time the parameters are built.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.TransactionRecordBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 易玩币交易记录
 */
public class ProtocolTransactionRecord extends ProtocolBaseSignWithCache1 {
    private String start;

    private String size;

    /**
     * For example, start 0 and size 20 are stored as "0" and "20" and sent unchanged by getParams.
     */
    public ProtocolTransactionRecord(Context context, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.start = String.valueOf(start);
        this.size = String.valueOf(size);
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("start", start);
        params.put("size", size);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // mData is cleared before parsing, so a malformed reply leaves it empty and returns
            // false. The length check only skips the loop when the array is empty.
            mData.clear();
            JSONArray datas = new JSONArray(data);
            if (datas.length() > 0) {
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject json = datas.optJSONObject(i);
                    mData.add(new TransactionRecordBean(json));
                }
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
        return "YbTransactionRecord";
    }

    /**
     * Filled by isDataValid; starts empty.
     */
    public ArrayList<TransactionRecordBean> mData = new ArrayList<TransactionRecordBean>();
}
