/*
 * Requests a page of server-opening and test listings from the Games module's getOpenGame method
 * and parses the JSON array reply into KaiFuKaiCeBean items, replacing mDatas on each successful
 * parse. getParams picks one of two modes: a non-empty game id queries that game, otherwise the
 * time value and an optional time slot filter the list. setTimeSlot must be called before the
 * parameters are built to have any effect.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 开服开测
 *
 */
public class ProtocolHomeKaiFuKaiCe extends ProtocolBaseSignWithCache1 {
    public ArrayList<KaiFuKaiCeBean> mDatas = new ArrayList<>();

    private String gameId;
    private int startIndex;
    private int pageSize;
    private int time;
    /**
     * -1 means no slot is chosen; any value above -1 is sent as time_slot.
     */
    private int timeSlot = -1;

    public ProtocolHomeKaiFuKaiCe(Context context, String gameId, int startIndex, int pageSize, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    public void setTimeSlot(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    /**
     * Only this constructor sets time; the other one leaves it at 0.
     */
    public ProtocolHomeKaiFuKaiCe(Context context, String gameId, int startIndex, int pageSize, int time, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.time = time;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getOpenGame";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Example: gameId "" with time 0 and timeSlot 2 sends time=0, time_slot=2, start and size.
        // With gameId "5" it sends gameId=5 and classid=1 and ignores time and slot.
        if (!TextUtils.isEmpty(gameId)) {
            params.put("gameId", gameId);
            params.put("classid", "1");
        } else {
            params.put("time", String.valueOf(time));
            // 未设置时段时不传 time_slot
            if (timeSlot > -1) {
                params.put("time_slot", String.valueOf(timeSlot));
            }
        }

        params.put("start", String.valueOf(startIndex));
        params.put("size", String.valueOf(pageSize));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray array = new JSONArray(data);
            mDatas.clear();
            for (int i = 0; i < array.length(); i++) {
                KaiFuKaiCeBean bean = new KaiFuKaiCeBean(array.optJSONObject(i));
                mDatas.add(bean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
