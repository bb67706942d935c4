/*
 * Sends a signed request to module "user", method "appConsume", with an order id, amount and time,
 * and keeps the "tn" string from the reply for the caller to read. The constructor stores the
 * three inputs, getParams turns them into form fields, and isDataValid parses the reply into the
 * public mData field.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :银联支付
 */
public class ProtocolUnionTN extends ProtocolBaseSignWithCache1{
    private String orderId;
    private  float txnAmount;
    private String txnTime;
    public String mData;
    public ProtocolUnionTN(Context context, String orderId, float txnAmount, String txnTime, IProtocolListener listener) {
        super(context, listener);
        this.orderId=orderId;
        this.txnAmount=txnAmount;
        this.txnTime=txnTime;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map =new HashMap<>();
        map.put("orderId",orderId);
        // The float is formatted with String.valueOf, so an amount of 12.5 is sent as "12.5" and
        // an amount of 10 as "10.0".
        map.put("txnAmt",String.valueOf(txnAmount));
        map.put("txnTime",txnTime);
        return map;
    }

    @Override
    protected boolean isDataValid(String jsonData) {
        try {
            // A null reply skips parsing and still returns true, which leaves mData unchanged. A
            // reply without "tn" sets mData to an empty string through optString.
            if(jsonData!=null){
                JSONObject object=new JSONObject(jsonData);
                mData=object.optString("tn");
            }
        }catch (Exception e){
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "appConsume";
    }
}
