/*
 * Parses a game's download entry from JSON: id, name, description and icon, a list of user icon
 * strings from the logo array, and an optional nested full game listing.
 */
package com.calvivio.yiwan.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadInfo {

    public String gameId;
    public String gameName;
    public String describe;
    public String gameIcon;
    public ArrayList<String> userIcons = new ArrayList<>();
    public BaseGameInfoBean mBaseGameInfoBean;

    public DownloadInfo(JSONObject object) {
        if (object == null) {
            return;
        }
        gameId = object.optString("gameId");
        gameName = object.optString("name");
        describe = object.optString("describe");
        gameIcon = object.optString("largeIcon");
        JSONArray array = object.optJSONArray("logo");
        if (array != null) {
            userIcons.clear();
            for (int i = 0; i < array.length(); i++) {
                userIcons.add(array.optString(i));
            }
        }
        // If base_game_info exists but is not an object, optJSONObject gives null, and the nested
        // bean is built with all defaults rather than left null.
        if (object.has("base_game_info")) {
            mBaseGameInfoBean = new BaseGameInfoBean(object.optJSONObject("base_game_info"));
        }
    }

}
