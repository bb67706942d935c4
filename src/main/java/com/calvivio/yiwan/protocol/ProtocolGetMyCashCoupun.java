/*
 * Fetches a page of the current user's cash coupons of one type from "Games"/getCashCouponList and
 * parses the JSON array reply into CashCoupunBean entries. The public list is null until the first
 * parse, and each parse replaces it with a fresh list.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetMyCashCoupun extends ProtocolBaseSignWithCache1 {

    private int couponType;
    private int startIndex;
    private int pageSize;
    public ArrayList<CashCoupunBean> mCashCoupunBeanArrayList;

    public ProtocolGetMyCashCoupun(Context context,int type, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.couponType = type;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());

        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));
        // type carries the constructor's coupon type. For example, type 2 with startIndex 10 and
        // pageSize 10 sends type=2, start=10, size=10.
        map.put("type", String.valueOf(couponType));

        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // The new list is assigned before parsing. After a failed parse, the field holds an
            // empty or partly filled list rather than the previous result.
            mCashCoupunBeanArrayList = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                mCashCoupunBeanArrayList.add(new CashCoupunBean(object));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getCashCouponList";
    }
}
