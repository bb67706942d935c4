/*
 * Fetches the data a RechargeBean is built from, using a signed "rechargeNumber" call to module
 * "user" keyed by the current user id. The result is exposed as the public mRechargeBean once
 * isDataValid accepts the reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.RechargeBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :获取充值面值
 */
public class ProtocolUserRecharge extends ProtocolBaseSignWithCache1 {
    public RechargeBean mRechargeBean;

    public ProtocolUserRecharge(Context context,IProtocolListener listener) {
        super(context,listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String ,String> map=new HashMap<>();
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean isDataValid(String jsonData) {
        try {
            JSONObject object=new JSONObject(jsonData);
            // An empty object "{}" counts as invalid and leaves mRechargeBean unchanged. A
            // malformed reply throws in the JSONObject constructor and also yields false.
            if(object.length()>0){
                mRechargeBean=new RechargeBean(object);
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "rechargeNumber";
    }
}
