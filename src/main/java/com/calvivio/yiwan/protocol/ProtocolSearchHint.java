/*
 * Asks the Search module's getHint call for a hint text, sending no parameters, and stores the
 * reply's name field in mData.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取搜索热文
 */
public class ProtocolSearchHint extends ProtocolBaseSignWithCache1 {
    /**
     * Starts as an empty string and stays empty if the reply has no name key, because optString
     * returns an empty string in that case.
     */
    public String mData = "";

    public ProtocolSearchHint(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    @Override
    protected boolean isDataValid(String data){
        try {
        	JSONObject datas = new JSONObject(data);
            mData = datas.optString("name");
            return true;
        } catch (Exception e) {
            // A body that is not a JSON object returns false, and mData keeps its old value.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "Search";
    }

    @Override
    protected String getMethodName() {
        return "getHint";
    }
}
