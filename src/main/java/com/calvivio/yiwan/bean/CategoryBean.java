package com.calvivio.yiwan.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * <游戏分类及其标签>
 * Read from "id", "name" and "tags" (an array of {id, name}); tagList holds the tag names. A null
 * object leaves categoryId 0, categoryName null and tagList empty.
 */
public class CategoryBean {

    public int categoryId;
    public String categoryName;
    public ArrayList<String> tagList = new ArrayList<String>();

    public CategoryBean(JSONObject object) {
        if (object != null) {
            this.categoryId = object.optInt("id");
            this.categoryName = object.optString("name");
            JSONArray tags = object.optJSONArray("tags");
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    tagList.add(tags.optJSONObject(i).optString("name"));
                }
            }
        }
    }

}
