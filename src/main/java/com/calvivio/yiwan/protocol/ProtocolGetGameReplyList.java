/*
 * Loads replies to one game comment through Comment/getGameCommentList. getParams sends the game
 * id, comment id, current user id and paging values, all as strings. onResponse parses jsonData as
 * a JSON array into GameReplyBean entries appended to mGameReplyList, which getResult returns.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.util.Log;

import com.calvivio.yiwan.bean.GameReplyBean;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ActionProtocol;
import com.calvivio.yiwan.network.ProtocolBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ProtocolGetGameReplyList extends ActionProtocol {

    private String gid;
    private String commentId;
    private int start;
    private int size;

    /**
     * Never cleared in this class, so a second response on the same instance appends after the
     * entries already held.
     */
    public ArrayList<GameReplyBean> mGameReplyList = new ArrayList<>();

    public ProtocolGetGameReplyList(Context context, String gid, String commentId, int start, int size, ProtocolBase.ResultListener listener) {
        super(context, listener);
        this.gid = gid;
        this.commentId = commentId;
        this.start = start;
        this.size = size;
    }

    @Override
    protected boolean onResponse(int state, String msg, String jsonData) {
        try {
            Log.e("TAG", "评论 = " + jsonData);
            JSONArray array = new JSONArray(jsonData);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    mGameReplyList.add(new GameReplyBean(array.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("commentId", commentId);
        params.put("uid", UserManager.getInst().getUserId());
        // start and size are sent as decimal strings, so 20 becomes "20".
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        return params;
    }

    @Override
    protected Object getResult() {
        return mGameReplyList;
    }

    @Override
    protected String getAction() {
        return "Comment/getGameCommentList";
    }
}
