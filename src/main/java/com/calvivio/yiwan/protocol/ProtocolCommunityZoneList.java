/*
 * Fetches the forum zones of one type, optionally paged, and fills mData with one
 * MainCommunityHeaderBean per element of the JSON array reply. The type constant chosen selects
 * the filter, and ZONE_TYPE_ALL sends neither type nor user id. The paging fields default to -1,
 * which getParams treats as not set.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProtocolCommunityZoneList extends ProtocolBaseSignWithCache1 {
    /** 热门*/
    public static final String ZONE_TYPE_HOT = "1";
    /** 游戏*/
    public static final String ZONE_TYPE_GAME = "2";
    /** 普通*/
    public static final String ZONE_TYPE_NORMAL = "0";
    /** 用户关注的版块*/
    public static final String ZONE_TYPE_MINE = "mine";
    /** 全部*/
    public static final String ZONE_TYPE_ALL = "-1";

    private String zoneType;
    /**
     * -1 means not set. Only the paged constructor gives start and size real values.
     */
    private int start = -1;
    private int size = -1;

    public ArrayList<MainCommunityHeaderBean> mData = new ArrayList<>();
    /**
     * 获取社区版块
     * @param zoneType 版块类型
     */
    public ProtocolCommunityZoneList(Context c, String zoneType, IProtocolListener listener) {
        super(c, listener);
        this.zoneType = zoneType;
    }

    public ProtocolCommunityZoneList(Context c, String zoneType, int pageIndex,
                                     int count, IProtocolListener listener) {
        super(c, listener);
        this.zoneType = zoneType;
        this.start = pageIndex;
        this.size = count;
    }

    @Override
    protected String getModule() {
        return "Bbs";
    }

    @Override
    protected String getMethodName() {
        return "zoneList";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = new HashMap<String,String>();
        // For "-1" (all zones) neither type nor tmid is sent, so the request carries only the
        // optional paging keys.
        if(!ZONE_TYPE_ALL.equals(zoneType)) {
            params.put("type", zoneType);
            params.put("tmid", UserManager.getInst().getUserId());
        }
        // start and size are checked separately. For example, pageIndex 0 and count 20 send
        // start="0" and size="20".
        if(start != -1) {
            params.put("start", String.valueOf(start));
        }
        if(size != -1) {
            params.put("size", String.valueOf(size));
        }
        return params;
    }

    @Override
    protected boolean isDataValid(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array returns true without clearing, so mData keeps the earlier items. A
            // non-empty array replaces them.
            if(jsonArray.length() > 0) {
                mData.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    mData.add(new MainCommunityHeaderBean(jsonArray.getJSONObject(i)));
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
