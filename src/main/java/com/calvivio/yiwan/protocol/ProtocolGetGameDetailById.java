/*
 * Loads one game's details by id from "Games"/getGameInfoById, with the game id as the only
 * parameter. The reply is parsed into the public mBaseGameInfoBean.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolGetGameDetailById extends ProtocolBaseSignWithCache1 {

    private String gameId;
    public BaseGameInfoBean mBaseGameInfoBean;

    public ProtocolGetGameDetailById(Context context, String gameId, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("gameId", gameId);
        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        // Returns true only when the response is a JSON object and BaseGameInfoBean builds from it
        // without throwing. Otherwise it prints the stack trace, returns false, and
        // mBaseGameInfoBean keeps its previous value.
        try {
            JSONObject json = new JSONObject(response);
            mBaseGameInfoBean = new BaseGameInfoBean(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGameInfoById";
    }
}
