/*
 * Reports an ad event for a game to the Home module's submitClickVideoAds method. The caller
 * passes a game id and one of the TYPE_ codes: 1 show, 2 play, 3 close. The reply is ignored and
 * always treated as valid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪嘉广告，广告展示、播放、关闭统计
 *
 */
public class ProtocolChanShanJiaTongJi extends ProtocolBaseSignWithCache1 {
    /**
     * Sent as given in the type field; the constructor does not check that the value is one of
     * these three.
     */
    public static final String TYPE_SHOW = "1";//广告展示
    public static final String TYPE_VIEW = "2";//广告播放
    public static final String TYPE_CLOSE = "3";//广告关闭


    private String gameId;
    private String type;

    public ProtocolChanShanJiaTongJi(Context c, String gameId,String type, IProtocolListener listener) {
        super(c, listener);
        this.gameId = gameId;
        this.type = type;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("type", type);

        return map;
    }

    @Override
    protected boolean isDataValid(String data) {
        // There is no result to read; every reply is accepted.
        return true;
    }
    @Override
    protected String getModule() {
        return "Home";
    }

    @Override
    protected String getMethodName() {
        return "submitClickVideoAds";
    }
}
