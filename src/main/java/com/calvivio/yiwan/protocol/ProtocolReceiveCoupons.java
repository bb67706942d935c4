/*
 * Builds the request for claiming a coupon: the constructor stores the coupon and game ids,
 * getParams sends them with the current user id, and getModule and getMethodName name the server
 * call as module user, method receiveCoupon. The response body is not parsed, and isDataValid
 * accepts any data.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取优惠券
 */
public class ProtocolReceiveCoupons extends ProtocolBaseSignWithCache1 {
    /** 券的id */
    private String couponId;

    /** 游戏的id */
    private String gameId;

    public ProtocolReceiveCoupons(Context context, String couponId, String gameId, IProtocolListener listener) {
        super(context, listener);
        this.couponId = couponId;
        this.gameId = gameId;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The user id is read from UserManager when the parameters are built, not when the object
        // is created.
        map.put("mid", UserManager.getInst().getUserId());
        map.put("coupon_id", couponId);
        map.put("gameId", gameId);
        return map;
    }

    @Override
    protected String getModule() {
        return "user";
    }

    @Override
    protected String getMethodName() {
        return "receiveCoupon";
    }

    @Override
    protected boolean isDataValid(String data) {
        return true;
    }
}
