/*
 * Queries the current user's score from the user module's getYwScore method and writes the
 * yw_score value both into UserManager and into the private ywScore field.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询积分
 *
 */
public class ProtocolQueryJiFen extends ProtocolBaseSignWithCache1 {

    /**
     * Holds the last score read; it is not read back in this class.
     */
    private String ywScore;

    public ProtocolQueryJiFen(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "getYwScore";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // An empty object such as {} returns false without touching the stored score.
            // Otherwise a missing yw_score key still stores the empty string from optString.
            if (object.length() > 0) {
                ywScore = object.optString("yw_score");
                UserManager.getInst().setYWScore(ywScore);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
