/*
 * Claims a reward by id from "user"/receiveYwIntegration, optionally doubled and with optional
 * extra text. On success it stores the returned yw_score in UserManager. The constructors differ
 * only in the extra argument: the first leaves it null, so it is never sent.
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
 * Description :领取奖励
 */
public class ProtocolGetReward extends ProtocolBaseSignWithCache1 {

    private String integrationId;       // 奖励id
    /**
     * Holds 1 or 0, converted from the constructor's boolean, and is sent as the string value of
     * double_reward.
     */
    private int doubleReward;   // （是否双倍领取  0:false  / 1:true ）
    private String extra;       // 用于上报额外信息，为空时不上报
    public ProtocolGetReward(Context context,String integrationId,boolean doubleReward, IProtocolListener listener) {
        super(context, listener);
        this.integrationId = integrationId;
        this.doubleReward = doubleReward ? 1 : 0;
    }

    /**
     * Note the argument order here: extra comes before doubleReward.
     */
    public ProtocolGetReward(Context context, String integrationId,String extra, boolean doubleReward, IProtocolListener listener) {
        super(context, listener);
        this.integrationId = integrationId;
        this.doubleReward = doubleReward ? 1 : 0;
        this.extra = extra;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("integration_id", integrationId);
        map.put("double_reward", String.valueOf(doubleReward));
        map.put("mid", UserManager.getInst().getUserId());
        // TextUtils.isEmpty is true for both null and "", so either one keeps the extra key out of
        // the map.
        if(!TextUtils.isEmpty(extra)){
            map.put("extra", extra);
        }
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // A reply that is not a JSON object throws here. The stack trace is printed and false
            // is returned, leaving the stored score untouched.
            JSONObject jsonObject = new JSONObject(response);
            // setYWScore runs only when yw_score is present. Without yw_score the stored score is
            // kept, and the result is false.
            result = jsonObject.has("yw_score");
            if (result) {
                UserManager.getInst().setYWScore(jsonObject.optString("yw_score"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "receiveYwIntegration";
    }
}
