/*
 * Requests the details of one forum zone by its id, sending the current user's id with it. A JSON
 * object reply becomes a CommunityDetailBean held in mData, which the caller reads after a valid
 * reply.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版块详情
 */
public class ProtocolCommunityZoneDetail extends ProtocolBaseSignWithCache1{

    private int zoneId;
    /**
     * Null until isDataValid parses a reply successfully. A failed parse leaves any earlier value
     * in place.
     */
    public CommunityDetailBean mData;
    public ProtocolCommunityZoneDetail(Context c, int zoneId,
                                       IProtocolListener listener) {
        super(c, listener);
        this.zoneId = zoneId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("id", String.valueOf(zoneId));
        params.put("tmid", UserManager.getInst().getUserId());
        return params;
    }

    @Override
    protected boolean isDataValid(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            mData = new CommunityDetailBean(jsonObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "Bbs";
    }

    @Override
    protected String getMethodName() {
        return "zone";
    }
}
