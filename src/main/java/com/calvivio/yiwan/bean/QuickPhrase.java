/*
 * Stores one phrase's id and text read from JSON; the constructor needs a non-null object.
 */
package com.calvivio.yiwan.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class QuickPhrase implements Serializable {

    public String id;

    public String content;

    public QuickPhrase(JSONObject object) {
        id = object.optString("id");
        content = object.optString("content");
    }

}
