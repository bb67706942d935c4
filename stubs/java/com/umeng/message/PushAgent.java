// Stand-in for Umeng push's com.umeng.message.PushAgent (not the vendor's code): there is no push channel here, so every request is answered with failure.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static final String NO_PUSH = "push service not available";

    private static PushAgent sInstance;
    private final TagManager mTagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable(IUmengCallback callback) {
        callback.onFailure("-1", NO_PUSH);
    }

    public void disable(IUmengCallback callback) {
        callback.onFailure("-1", NO_PUSH);
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        callback.onMessage(false, NO_PUSH);
    }
}
