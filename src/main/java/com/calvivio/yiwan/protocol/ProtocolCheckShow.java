/*
 * Sends the current userId to Home/getWelfareAndLuckyDraw and turns the results text into a
 * WelfearAndLuckyDraw, which getResult returns.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.WelfearAndLuckyDraw;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <pre>
 * Post Parmars：userId
 * </pre>
 * 查询是否显示福利及抽奖
 */

public class ProtocolCheckShow extends ActionProtocol {


    public ProtocolCheckShow(Context context, ProtocolBase.ResultListener listener) {
        super(context, listener);
    }


    /**
     * Null until a response with state 200 has been parsed.
     */
    public WelfearAndLuckyDraw mWelfearAndLuckyDraw;

    @Override
    protected boolean parseResponse(int state, String msg, String results) {
        boolean isSuccess = false;
        try {
            Log.e("TAG", "result : " + results);
            // A state other than 200 still counts as success and keeps the previous object; only a
            // parse or bean exception gives false.
            if (state == 200) {
                JSONObject jsonObject = new JSONObject(results);
                mWelfearAndLuckyDraw = new WelfearAndLuckyDraw(jsonObject);
            }

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected Object getResult() {
        return mWelfearAndLuckyDraw;
    }

    @Override
    protected String getRequestPath() {
        return "Home/getWelfareAndLuckyDraw";
    }
}
