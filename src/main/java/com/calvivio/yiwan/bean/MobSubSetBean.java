/*
 * Holds a named set of games for a list with several view types, with one game bean per element of
 * the JSON list array.
 */
package com.calvivio.yiwan.bean;

import com.calvivio.yiwan.bean.base.MultiRecylerBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <手游子游戏集实体>
 */

public class MobSubSetBean extends MultiRecylerBaseBean {

    /**
     * 游戏集Id
     **/
    public String id;
    /**
     * 游戏集名称
     **/
    public String name;
    public List<BaseGameInfoBean> list = new ArrayList<>();

    public MobSubSetBean(JSONObject json, int viewType) {
        this.viewType = viewType;
        // A null or empty json skips all parsing; viewType is still set, and list stays empty.
        if(json != null && json.length() > 0){
            this.id = json.optString("id");
            this.name = json.optString("name");
            // A non-empty json may carry a "list" array. Each element is wrapped in order.
            JSONArray games = json.optJSONArray("list");
            // The null check sits in the loop condition, so a missing list array ends the loop at
            // once; an element that is not an object passes null to the game bean.
            for (int i = 0; games != null && i < games.length(); i++) {
                list.add(new BaseGameInfoBean(games.optJSONObject(i)));
            }
        }
    }

}
