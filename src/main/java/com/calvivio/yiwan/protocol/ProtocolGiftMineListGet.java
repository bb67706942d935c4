/*
 * Fetches one page of the current user's gift packs from the Gift module's getGiftMineList method,
 * paged by start and size. Each element of the JSON array reply becomes a GiftMineBean in
 * mGiftList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.GiftMineBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的礼包列表
 *
 */
public class ProtocolGiftMineListGet extends ProtocolBaseSignWithCache1 {

    /**
     * Parsed beans are appended and never cleared here, so reusing one instance for several pages
     * accumulates them. A parse failure midway keeps the beans added before it.
     */
    public List<GiftMineBean> mGiftList = new ArrayList<>();

    private int startIndex;
    private int pageSize;

    public ProtocolGiftMineListGet(Context context, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String getModule() {
        return "Gift";
    }

    @Override
    protected String getMethodName() {
        return "getGiftMineList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", UserManager.getInst().getUserId());
        // Both paging values are sent as decimal strings, so 20 becomes "20".
        params.put("start", String.valueOf(startIndex));
        params.put("size", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                GiftMineBean bean = new GiftMineBean(array.optJSONObject(i));
                mGiftList.add(bean);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
