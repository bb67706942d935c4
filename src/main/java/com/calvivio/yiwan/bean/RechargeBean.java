/*
 * Parses recharge settings: range, mode, proportion and min/max numbers, plus a list of quick
 * amounts and a list of payment methods, each filled from its JSON array in order. Both lists
 * start empty and stay empty when their array or the whole object is missing.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeBean {
    // 范围
    public String range;
    // 模式
    public String mode;
    // 比例
    public int proportion;
    public int minNumber;
    public int maxNumber;

    /**
     * QuotaBean and PaymentBean are non-static inner classes, so they are created through this
     * instance inside the constructor.
     */
    public ArrayList<QuotaBean> mQuotas = new ArrayList<>();
    public ArrayList<PaymentBean> paymentBeens = new ArrayList<>();

    public RechargeBean(JSONObject obj){
        if(obj != null){
            range = obj.optString("range");
            mode = obj.optString("mode");
            proportion = obj.optInt("proportion");
            minNumber = obj.optInt("minNumber");
            maxNumber = obj.optInt("maxNumber");
            JSONArray array = obj.optJSONArray("quota");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    mQuotas.add(new QuotaBean(jsonObject));
                }
            }
            JSONArray array2 = obj.optJSONArray("payments");
            if (array2 != null) {
                for (int i = 0; i < array2.length(); i++) {
                    paymentBeens.add(new PaymentBean(array2.optJSONObject(i)));
                }
            }
        }
    }

    /*快捷充值数据类型*/
    public class QuotaBean{
        public int iValue;

        /**
         * Not read from JSON; false after construction.
         */
        public boolean isT = false;

        /**
         * A null element, which optJSONObject returns for a non-object item, leaves iValue at 0.
         */
        public QuotaBean(JSONObject jsonObject){
            if (jsonObject != null) {
                iValue = jsonObject.optInt("iValue");
            }
        }
    }

    /*充值类目数据类型*/
    public class PaymentBean {
        public String payment;
        public int limit;
        /**
         * Not read from JSON; true after construction.
         */
        public boolean isPay = true;

        public PaymentBean(JSONObject jsonObject) {
            if (jsonObject != null) {
                payment = jsonObject.optString("payment");
                limit = jsonObject.optInt("limit");
            }
        }
    }
}
