/*
 * Claims a welfare item by id for the current user through the "User/getWelfare" action.
 * getFormParams supplies the id and user id as form fields. parseResponse stores the message and,
 * on HTTP 200, parses the data string into a RedEnvelopResultBean that getResult later hands back.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.RedEnvelopResultBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class ProtocolGetRedEnvelop extends ActionProtocol {

    private String redEnvelopId;

    /**
     * Stays null unless a 200 response was parsed; getResult returns it as is.
     */
    public RedEnvelopResultBean mRedEnvelopResultBean;
    public String mMsg;

    public ProtocolGetRedEnvelop(Context context, String redEnvelopId, ProtocolBase.ResultListener listener) {
        super(context, listener);
        this.redEnvelopId = redEnvelopId;
    }

    @Override
    protected boolean parseResponse(int state, String msg, String data) {
        try {
            Log.e("TAG", "getRed : " + data);
            mMsg = msg;
            if (state == HttpURLConnection.HTTP_OK) {
                // If data is not valid JSON, the exception is caught and parseResponse returns
                // false, with mMsg already set by that point.
                mRedEnvelopResultBean = new RedEnvelopResultBean(new JSONObject(data));
            }
            // A non-200 state still returns true; only an exception while parsing returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getActionName() {
        return "User/getWelfare";
    }

    @Override
    protected HashMap<String, String> getFormParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", redEnvelopId);
        params.put("userId", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected Object getResult() {
        return mRedEnvelopResultBean;
    }
}
