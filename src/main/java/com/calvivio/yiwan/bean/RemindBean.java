/*
 * Extends the base game info with a describe text and a match flag. The text comes from JSON,
 * while match changes only through its setter.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class RemindBean extends BaseGameInfoBean {

    private String discribe = "";

    private boolean match;

    /**
     * The object must not be null, because discribe is read from it directly after super; match
     * starts false.
     */
    public RemindBean(JSONObject object) {
        super(object);
        discribe = object.optString("discribe");
    }

    public String getDiscribe() {
        return discribe;
    }

    public void setDiscribe(String discribe) {
        this.discribe = discribe;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }
}
