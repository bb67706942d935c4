/*
 * Removes a post follow by calling Bbs followPost with is_delete "1", the post id and the current
 * user's id. The reply is only written to the Android log under the tag "ccc" and is always
 * accepted as valid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消关注帖子
 */
public class ProtocolDeletePostFollow extends ProtocolBaseSignWithCache1 {
    //帖子id
    private String postId;

    public ProtocolDeletePostFollow(Context context, String postId, IProtocolListener listener) {
        super(context, listener);
        this.postId = postId;
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        data.put("tmid", UserManager.getInst().getUserId());
        // Uses the same key layout as the post delete request, but is sent to followPost instead
        // of submitPost.
        data.put("is_delete", "1");
        data.put("id", postId);
        return data;
    }


    @Override
    protected boolean isDataValid(String result) {
        // Logs the raw body at error level. The value itself is not parsed or stored.
        Log.e("ccc", "取消多个收藏：" + result);
        return true;
    }

    @Override
    protected String getModule() {
        return "Bbs";
    }

    @Override
    protected String getMethodName() {
        return "followPost";
    }
}
