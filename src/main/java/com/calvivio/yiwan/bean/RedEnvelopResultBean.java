/*
 * Reads a red envelope result's game id, package name and state from JSON; null input leaves the
 * strings null and state 0.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class RedEnvelopResultBean {

    public String gameId;

    public String pkg;

    public int state;

    public RedEnvelopResultBean(JSONObject object) {
        if (object != null) {
            gameId = object.optString("gameId");
            pkg = object.optString("pkg");
            state = object.optInt("state");
        }
    }
}
