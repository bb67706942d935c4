/*
 * Asks the server for customer service contact details through About/getQQNum. getParams sends an
 * optional type, and onResponse parses the data string into a ServerBean on state 200. getResult
 * hands back that bean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能说明： 客服服务器
 */
public class ProtocolGetCustomerServser extends ActionProtocol {
    public ServerBean mServerBean;
    private String type;

    public ProtocolGetCustomerServser(Context context, String type, ProtocolBase.ResultListener listener) {
        super(context, listener);
        this.type = type;
    }

    @Override
    protected boolean onResponse(int state, String msg, String jsonData) {
        if (state == 200) {
            try {
                JSONObject dataObj = new JSONObject(jsonData);
                if (dataObj != null) {
                    mServerBean = new ServerBean(dataObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty type leaves the map empty rather than sending a blank value.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return params;
    }

    @Override
    protected Object getResult() {
        return mServerBean;
    }

    @Override
    protected String getAction() {
        return "About/getQQNum";
    }
}
