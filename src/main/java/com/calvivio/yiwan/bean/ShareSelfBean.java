/*
 * Holds the sharing texts and links: title, description, download URL, image URL and jump URL,
 * each read from the JSON key of the same name. A null object leaves them all null.
 */
package com.calvivio.yiwan.bean;

import org.json.JSONObject;

public class ShareSelfBean {

    public String shareTitle;

    public String shareDes;

    public String shareDownLoadUrl;

    public String shareImgUrl;

    public String shareJumpUrl;

    public ShareSelfBean(JSONObject object) {
        if (object != null) {
            shareTitle = object.optString("shareTitle");
            shareDes = object.optString("shareDes");
            shareDownLoadUrl = object.optString("shareDownLoadUrl");
            shareImgUrl = object.optString("shareImgUrl");
            shareJumpUrl = object.optString("shareJumpUrl");

        }
    }
}
