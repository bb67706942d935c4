/*
 * Claims or checks a coupon tied to a promote id through User/getCouponPromote, sending the
 * current user's id. The checkOnly flag becomes is_check "1" or "0". Every reply is accepted as
 * valid and nothing is parsed.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取优惠券
 */
public class ProtocolGetCoupon extends ProtocolBaseSignWithCache1 {
    private String promoteId; //推广id
    private boolean checkOnly; //是否只检查

    public ProtocolGetCoupon(Context context, String postId, boolean checkOnly,
                                       IProtocolListener listener) {
        super(context, listener);
        // The constructor parameter named postId is stored as promoteId and sent as promote_id.
        this.promoteId = postId;
        this.checkOnly = checkOnly;
    }
    @Override
    protected String getModule() {
        return "User";
    }

    @Override
    protected String getMethodName() {
        return "getCouponPromote";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        data.put("promote_id", promoteId);
        // For example, checkOnly true sends "1" and false sends "0". The key is always present.
        data.put("is_check", checkOnly ? "1" : "0");
        data.put("mid", UserManager.getInst().getUserId());
        return data;
    }

    @Override
    protected boolean isDataValid(String result) {
        return true;
    }
}
