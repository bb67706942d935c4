/*
 * Requests the outcome of a lottery draw through Lottery/getLotteryPrize and returns the server's
 * message text as the result. It sends the lottery id together with the user id taken from
 * UserManager.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.HashMap;

/**
 * 功能说明：抽奖结果
 */
public class ProtocolGetDrawResult extends ActionProtocol {
    public String mMsg;
    private String lotteryId;

    public ProtocolGetDrawResult(Context context, String lotteryId, ProtocolBase.ResultListener listener) {
        super(context, listener);
        this.lotteryId = lotteryId;
    }

    @Override
    protected boolean onResponse(int state, String msg, String jsonData) {
        try {
            mMsg = msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", lotteryId);
        // The user id is read from UserManager each time the parameters are built.
        params.put("userId", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected Object getResult() {
        return mMsg;
    }

    @Override
    protected String getAction() {
        return "Lottery/getLotteryPrize";
    }
}
