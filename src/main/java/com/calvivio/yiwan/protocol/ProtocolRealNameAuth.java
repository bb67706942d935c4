/*
 * Submits a real-name verification request to the user module's membersIdcard method, sending the
 * user id with the given name and ID card number.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class ProtocolRealNameAuth extends ProtocolBaseSignWithCache1 {

    private String name;
    private String idCard;

    /**
     * The name and ID card values are stored as given and sent unchanged in getParams.
     */
    public ProtocolRealNameAuth(Context context, String name, String idCard, IProtocolListener listener) {
        super(context, listener);
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "membersIdcard";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("name", name);
        params.put("idcard", idCard);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // A null or empty reply skips parsing and returns false.
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // Both values are read but discarded, so success depends only on the reply being
                // non-empty and parsing as a JSON object.
                object.optString("name");
                object.optString("idcard");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
