/*
 * Runs a paged game search: the constructor stores the keyword, offset and page size, getParams
 * sends them to the Search module's searchGame call, and isDataValid splits the JSON object reply
 * into an optional promoted game (ad) and the result list (list). Callers read mGameInfoBeans and
 * mAdGame after a successful parse.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索游戏
 */
public class ProtocolSearchGame extends ProtocolBaseSignWithCache1 {
    private int start;

    private int size;

    /** 搜索 的关键数 */
    private String keywords;

    /** 游戏列表 */
    public ArrayList<RemindBean> mGameInfoBeans = new ArrayList<RemindBean>();

    /** 推广 */
    public BaseGameInfoBean mAdGame;

    /**
     * 搜索游戏
     * @param context
     * @param keywords 搜索词
     * @param start 开始
     * @param size 每页条数
     * @param listener
     */
    public ProtocolSearchGame(Context context, String keywords, int start, int size, IProtocolListener listener) {
        super(context, listener);
        this.start = start;
        this.size = size;
        this.keywords = keywords;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keywords", keywords);
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // The list is cleared before parsing, so a reply that fails to parse leaves it empty
            // rather than holding the previous page.
            mGameInfoBeans.clear();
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
            // A missing or non-array list key yields an empty result, and the reply is still
            // accepted.
            if (null != list) {
                for (int i = 0; i < list.length(); i++) {
                	mGameInfoBeans.add(new RemindBean(list.optJSONObject(i)));
                }
            }
            return true;
        } catch (Exception e) {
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
        return "searchGame";
    }
}
