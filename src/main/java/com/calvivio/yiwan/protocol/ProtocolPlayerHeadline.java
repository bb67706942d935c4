/*
 * Loads the player headline feed from the Comment module's getCommentHeadline method with no
 * parameters. It reads a background image URL from ad and the headline entries from list into
 * mBeanList.
 */
package com.calvivio.yiwan.protocol;

import android.content.Context;

import com.calvivio.yiwan.bean.PlayerHeadlineBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩家头条
 *
 */
public class ProtocolPlayerHeadline extends ProtocolBaseSignWithCache1 {

    public String mBackgroundImageUrl;
    public ArrayList<PlayerHeadlineBean> mBeanList = new ArrayList<>();

    public ProtocolPlayerHeadline(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    @Override
    protected String getModule() {
        return "Comment";
    }

    @Override
    protected String getMethodName() {
        return "getCommentHeadline";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected boolean isDataValid(String data) {
        try {
            // Cleared before parsing, so a failed reply leaves the list empty rather than holding
            // old entries.
            mBeanList.clear();

            JSONObject jsonObject = new JSONObject(data);
            // getString throws when ad is missing, so a reply without it fails the whole parse
            // even if list is present. A missing list alone is accepted with an empty result.
            mBackgroundImageUrl = jsonObject.getString("ad");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    PlayerHeadlineBean bean = new PlayerHeadlineBean(array.optJSONObject(i));
                    mBeanList.add(bean);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
