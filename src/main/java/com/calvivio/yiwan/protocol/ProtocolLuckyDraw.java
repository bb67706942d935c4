/*
 * Requests the current user's lottery result from the "Lottery/getLotteryResult" action and turns
 * a state-200 reply into a LuckyResulBean. getParams supplies the userId from UserManager,
 * parseData keeps the server message and builds the bean, and getResultData hands that bean back,
 * so it stays null unless a state-200 reply has been parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.LuckyResulBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取抽奖结果
 *
 */
public class ProtocolLuckyDraw extends ActionProtocol {

    public LuckyResulBean mLuckyResulBean;

    public String mMsg;

    public ProtocolLuckyDraw(Context context, ProtocolBase.ResultListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean parseData(int state, String msg, String data) {

        // Starts false and becomes true once the try block finishes, even for non-200 states; only
        // an exception while building the bean from data leaves it false.
        boolean result = false;

        try {

            mMsg = msg;
            if (state == 200) {

                JSONObject object = new JSONObject(data);

                mLuckyResulBean = new LuckyResulBean(new JSONObject(data));

            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    protected String getAction() {
        return "Lottery/getLotteryResult";
    }

    @Override
    protected HashMap<String, String> getParams() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInst().getUserId());

        return params;
    }

    @Override
    protected Object getResultData() {
        return mLuckyResulBean;
    }

}
