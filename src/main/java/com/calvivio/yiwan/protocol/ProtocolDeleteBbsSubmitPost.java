/*
 * Deletes a forum post by calling Bbs submitPost with is_delete set to "1", the post id and the
 * current user's id. Every reply is accepted as valid.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

public class ProtocolDeleteBbsSubmitPost extends ProtocolBaseSignWithCache1 {
    private String postId; //帖子id

    public ProtocolDeleteBbsSubmitPost(Context context, String postId,
                                       IProtocolListener listener) {
        super(context, listener);
        this.postId = postId;
    }
    @Override
    protected String getModule() {
        return "Bbs";
    }

    @Override
    protected String getMethodName() {
        return "submitPost";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> data = new HashMap<>();
        data.put("tmid", UserManager.getInst().getUserId());
        // The delete flag is fixed, so this class can only remove a post by id and never add one.
        data.put("is_delete", "1");
        data.put("id", postId);
        return data;
    }

    @Override
    protected boolean isDataValid(String result) {
        // Nothing is parsed here, so even an empty or error body returns true.
        return true;
    }
}
