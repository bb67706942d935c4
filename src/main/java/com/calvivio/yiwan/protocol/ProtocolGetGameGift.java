/*
 * Requests a page of a game's gift list from "Games"/getGiftList, sending the game id, start
 * offset, page size and current user id. The JSON array reply becomes GameGiftBean entries added
 * to mGameGiftBeanList, which is created with the object.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolGetGameGift extends ProtocolBaseSignWithCache1 {

    private String gameId;
    private int startIndex;
    private int pageSize;
    public ArrayList<GameGiftBean> mGameGiftBeanList = new ArrayList<>();

    public ProtocolGetGameGift(Context context, String gameId, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("gameId", gameId);
        // Offset and count go as decimal strings, so startIndex 0 with pageSize 20 gives start=0,
        // size=20.
        map.put("start", String.valueOf(startIndex));
        map.put("size", String.valueOf(pageSize));
        map.put("mid", UserManager.getInst().getUserId());

        return map;
    }

    @Override
    protected boolean isDataValid(String response) {
        boolean result = false;
        try {
            // The reply must be a top-level JSON array. Anything else throws here and returns
            // false with the list untouched. Items are added in array order, so a failure partway
            // leaves the earlier items in the list.
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                mGameGiftBeanList.add(new GameGiftBean(item));
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGiftList";
    }

}
