/*
 * Holds a message's title, time and content plus a list of tag beans, each built from one element
 * of the tags array.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <消息详情实体>
 */

public class MessageDetailsBean {

    public String mDetailsTitle;
    public String mDetailsTime;
    public String mDetailsContent;
    /**
     * tags is created along with the object, so it is empty rather than null when there is no tags
     * array.
     */
    public ArrayList<TagsBean> tags = new ArrayList<>();

    public MessageDetailsBean() {
        super();
    }

    public MessageDetailsBean(JSONObject json) {
        if(json != null){
            this.mDetailsTitle = json.optString("title");
            this.mDetailsTime = json.optString("remind_time");
            this.mDetailsContent = json.optString("content");
            JSONArray array = json.optJSONArray("tags");
            if(array != null){
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is still passed to TagsBean and added, so the list gets one entry per array
                    // element.
                    JSONObject object = array.optJSONObject(i);
                    TagsBean tagsBean = new TagsBean(object);
                    tags.add(tagsBean);
                }
            }
        }
    }

}
