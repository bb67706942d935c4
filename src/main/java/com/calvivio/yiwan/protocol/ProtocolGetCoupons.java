/*
 * Requests coupon data for one game from the "Games" module's getGameCoupon method. It sends the
 * game id and the current user's id, which UserManager supplies when getParams runs rather than
 * when the object is built. Every response is accepted as valid, and nothing is parsed or stored
 * here.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolGetCoupons extends ProtocolBaseSignWithCache1 {

    private String gameId;

    public ProtocolGetCoupons(Context context, String gameId, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("mid", UserManager.getInst().getUserId());
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        return true;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGameCoupon";
    }
}
