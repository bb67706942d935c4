/*
 * Claims a gift code for the current user through the Gift module's getGiftCode method and exposes
 * the result in public fields. getParams sends the gift id, game id, user id and is_tao as "1" or
 * "0". isDataValid fills serials and giftState from the reply, then sets mHasGet and mMsg from
 * gift_notice.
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
 * 礼包领取
 *
 */
public class ProtocolGiftGet extends ProtocolBaseSignWithCache1 {

    public String serials;

    public String mMsg;

    public boolean mHasGet;//是否领取过

    /**
     * Read from the reply's state key; optInt yields 0 when the key is absent.
     */
    public int giftState;

    private String giftId;
    private String gameId;
    private boolean isTao;


    public ProtocolGiftGet(Context context, String giftId, String gameId, boolean isTao, IProtocolListener listener) {
        super(context, listener);
        this.giftId = giftId;
        this.gameId = gameId;
        this.isTao = isTao;
    }

    @Override
    protected String getModule() {
        return "Gift";
    }

    @Override
    protected String getMethodName() {
        return "getGiftCode";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("gift_id", giftId);
        params.put("gid", gameId);
        params.put("is_tao", isTao ? "1" : "0");
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject object = new JSONObject(data);
            serials = object.optString("code");
            giftState = object.optInt("state");

            mMsg = object.optString("gift_notice");

            // A non-empty gift_notice marks an earlier claim and is kept as the message. An empty
            // or missing one, which optString turns into "", leaves mHasGet false and puts the
            // default success text in mMsg.
            if (!TextUtils.isEmpty(mMsg)) {
                mHasGet = true;//领取过
            } else {
                mMsg = "领取成功";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
