// Stand-in for Umeng push's com.umeng.message.tag.TagManager (not the vendor's code): there is no push server to hold tags, so every request is answered with failure.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public TagManager() {
    }

    public void reset(TCallBack callBack) {
        callBack.onMessage(false, null);
    }

    public void add(TCallBack callBack, String... tags) {
        callBack.onMessage(false, null);
    }

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }
}
