/*
 * Runs a paged gift search for the logged-in user: getParams sends the user id as mid plus the
 * keyword, offset and page size to the Search module's searchGift call, and isDataValid reads the
 * JSON object reply. The optional ad object becomes mAdGame, and each entry of the list array
 * becomes a GiftSearchResultBean in mGiftZoneBeans.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.GiftSearchResultBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索礼包
 */
public class ProtocolSearchGift extends ProtocolBaseSignWithCache1 {
    /** 搜索 的关键数 */
    private String keywords;

    private int start;

    private int size;

    /** 礼包列表 */
    public ArrayList<GiftSearchResultBean> mGiftZoneBeans = new ArrayList<GiftSearchResultBean>();

    /** 推广 */
    public BaseGameInfoBean mAdGame;

    /**
     * 搜索礼包
     * @param context
     * @param keywords 搜索词
     * @param start 开始
     * @param size 每页条数
     * @param listener
     */
    public ProtocolSearchGift(Context context, String keywords, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.keywords = keywords;
        this.start = start;
        this.size = size;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", UserManager.getInst().getUserId());
        params.put("keywords", keywords);
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));

        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONObject datas = new JSONObject(data);
            // 推广
            if (datas.has("ad")) {
                JSONObject son = datas.optJSONObject("ad");
                // An ad key holding null, a non-object or an empty object leaves mAdGame
                // unchanged, so it can still hold the value from an earlier parse.
                if(null != son && son.length()>0){
                	mAdGame = new BaseGameInfoBean(son);
                }
            }
            JSONArray list = datas.optJSONArray("list");
            // mGiftZoneBeans is cleared only when list is an array, so a reply without it keeps
            // the previous results and still returns true, while an empty array does clear them.
            if (null != list) {
                mGiftZoneBeans.clear();
                for (int i = 0; i < list.length(); i++) {
                    mGiftZoneBeans.add(new GiftSearchResultBean(list.optJSONObject(i)));
                }
            }
            return true;
        } catch (Exception e) {
            // A body that is not a JSON object ends here with false, leaving both public fields as
            // they were.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String getModule() {
        return "Search";
    }

    @Override
    protected String getMethodName() {
        return "searchGift";
    }
}
