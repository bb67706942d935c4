/*
 * Loads a game's detail page from the Games module's getGameDetail method by game id. The JSON
 * object reply becomes mNormalGameDetailBean and, when an activity post is attached, also
 * mGameActivityBean. The activity part is optional, so a failure after the detail bean exists
 * still counts as success.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.GameActivityBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtocolNormalGameDetail extends ProtocolBaseSignWithCache1 {
    public NormalGameDetailBean mNormalGameDetailBean;
    /**
     * Stays null unless the reply carries a bbs_zone_post_info object with a positive id.
     */
    public GameActivityBean mGameActivityBean;

    private String gameId;

    public ProtocolNormalGameDetail(Context context, String gameId, IProtocolListener listener) {
        super(context, listener);
        this.gameId = gameId;
    }

    @Override
    protected String getModule() {
        return "Games";
    }

    @Override
    protected String getMethodName() {
        return "getGameDetail";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                mNormalGameDetailBean = new NormalGameDetailBean(object);

                //活动
                if (object.has("bbs_zone_post_info")) {
                    JSONObject obj = object.optJSONObject("bbs_zone_post_info");
                    if (obj != null) {
                        // optInt gives 0 for a missing or non-numeric id, so such entries never
                        // create an activity bean.
                        if (obj.has("id") && obj.optInt("id") > 0) {
                            mGameActivityBean = new GameActivityBean();
                            mGameActivityBean.id = obj.optInt("id");
                            mGameActivityBean.title = obj.optString("title");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Success depends on whether the detail bean is set, so an error in the activity
                // block does not discard a detail that was already parsed.
                return mNormalGameDetailBean != null;
            }
            return true;
        }
        return false;
    }
}
