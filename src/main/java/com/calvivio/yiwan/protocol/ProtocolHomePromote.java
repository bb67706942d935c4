/*
 * Fetches the home page promotion from the Games module's getPromote method with an empty
 * parameter map and parses the JSON object reply into mPromoteBean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.PromoteBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolHomePromote extends ProtocolBaseSignWithCache1 {
    /**
     * Null until the first successful parse.
     */
    public PromoteBean mPromoteBean;

    public ProtocolHomePromote(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getPromote";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        // A null or empty reply fails without parsing. A parse failure also returns false and
        // leaves mPromoteBean at its previous value.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                mPromoteBean = new PromoteBean(object);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
}
