// Stand-in for Umeng push's com.umeng.message.entity.UMessage (not the vendor's code): a push message built from its JSON; only passed to UTrack, which reports nothing.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public UMessage(JSONObject json) {
    }
}
