/*
 * Requests the current user's balance through a signed "getYBBalance" call to module "user" and
 * stores the "balance" field, as text, in the public mBalance.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :获取余额
 */
public class ProtocolUserYBBalance extends ProtocolBaseSignWithCache1 {
    /**
     * Stays null until a non-empty reply has been parsed.
     */
    public String mBalance;
    public ProtocolUserYBBalance(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String ,String> map=new HashMap<>();
        map.put("mid",UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean isDataValid(String jsonData) {

        try {
            JSONObject object=new JSONObject(jsonData);
            // "{}" is rejected with false and mBalance keeps its prior value. An object without
            // "balance" still passes and sets mBalance to an empty string through optString.
            if(object.length()>0){
                mBalance=object.optString("balance");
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
        return "getYBBalance";
    }
}
