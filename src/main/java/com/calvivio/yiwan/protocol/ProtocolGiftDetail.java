/*
 * Requests the detail of one gift pack from the Gift module's GiftDetail method, sending the gift
 * id and the current user id, and parses the JSON object reply into mGiftDetailBean; the boolean
 * from isDataValid reports whether parsing succeeded.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.GiftDetailBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包详情
 *
 */
public class ProtocolGiftDetail extends ProtocolBaseSignWithCache1 {

    /**
     * Set only after a successful parse; it keeps its previous value (null on a fresh instance)
     * when the reply is not a JSON object or the bean cannot be built.
     */
    public GiftDetailBean mGiftDetailBean;

    private String giftId;

    public ProtocolGiftDetail(Context context, String giftId, IProtocolListener listener) {
        super(context, listener);
        this.giftId = giftId;
    }

    @Override
    protected String getModule() {
        return "Gift";
    }

    @Override
    protected String getMethodName() {
        return "GiftDetail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("mid", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject object = new JSONObject(data);
            mGiftDetailBean = new GiftDetailBean(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
