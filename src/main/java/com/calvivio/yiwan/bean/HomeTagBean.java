/*
 * Holds one home-screen tag read from JSON: an id, a name, an icon and a new flag.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class HomeTagBean {

    public String tagId;
    public String tagName;
    public String tagIcon;
    public int isNew;

    public HomeTagBean(JSONObject object){
        if(object!=null){
            this.tagId=object.optString("tagId");
            this.tagName=object.optString("tagName");
            this.tagIcon=object.optString("tagIcon");
            // The has check keeps isNew at its default 0 when the key is absent, which is the same
            // value optInt would give.
            if(object.has("isNew")){
                this.isNew=object.optInt("isNew");
            }
        }

    }

}
