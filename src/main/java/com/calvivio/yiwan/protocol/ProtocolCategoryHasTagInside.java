/*
 * Fetches a page of games in one category that carry a given tag, using the Search module's
 * getCategoryGame method. The reply, a bare JSON array, is parsed into BaseGameInfoBean items in
 * mDataList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 搜索的游戏里面某个标签下面的游戏
 *
 */
public class ProtocolCategoryHasTagInside extends ProtocolBaseSignWithCache1 {
    private String categoryId;
    private String tag;
    /**
     * The defaults are replaced by the constructor, so callers always choose start and size.
     */
    private int start=0;
    private int size=20;
    public ProtocolCategoryHasTagInside(Context c, String categoryId,String tag,int start,int size, IProtocolListener listener) {
        super(c, listener);
        this.categoryId=categoryId;
        this.tag=tag;
        this.start=start;
        this.size=size;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String,String> map=new HashMap<String, String>();
        // categoryId and tag are put even when null; e.g. categoryId "4", tag "x", start 0, size
        // 20 sends cat_id=4, tag=x, start=0, size=20.
        map.put("cat_id",categoryId);
        map.put("tag",tag);
        map.put("start",String.valueOf(start));
        map.put("size",String.valueOf(size));
         return map;
    }
    public ArrayList<BaseGameInfoBean> mDataList=new ArrayList<BaseGameInfoBean>();

    @Override
    protected boolean isDataValid(String data) {
        try {
            JSONArray jsonArray=new JSONArray(data);
            // Cleared after the array parses, so a malformed reply returns false and keeps the
            // previous page.
            mDataList.clear();
            for(int i=0;i<jsonArray.length();i++){
               BaseGameInfoBean infoBean=new BaseGameInfoBean(jsonArray.optJSONObject(i));
               mDataList.add(infoBean);
            }
            return  true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected String getModule() {
        return "Search";
    }

    @Override
    protected String getMethodName() {
        return "getCategoryGame";
    }
}
