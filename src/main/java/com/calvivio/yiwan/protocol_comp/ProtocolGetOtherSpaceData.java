/*
 * Loads another user's profile data, their post count and the first page of their posts, requested
 * together for one user_id. Slot 0 gives mPostCount from "post_count", and slot 1 fills mData with
 * MainCommunityBean items.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolSpaceBbsPersonalSpaceNumber;
import com.calvivio.yiwan.protocol.ProtocolSpaceMyPostList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolGetOtherSpaceData.java
 * @Description: 他人主页数据
 */

public class ProtocolGetOtherSpaceData extends ProtocolCompositeBaseSignWithCache {


    public ArrayList<MainCommunityBean> mData;
    // 帖子数量
    public int mPostCount;

    public ProtocolGetOtherSpaceData(Context context, String user_id, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);
        mData = new ArrayList<>();

        addProtocols(
                // 他人主页数量
                new ProtocolSpaceBbsPersonalSpaceNumber(context, user_id, null),
                // 他人主页列表
                new ProtocolSpaceMyPostList(context, user_id, 0, 15, null));
    }


    /**
     * Any exception, from a missing slot or a non-object list entry, is swallowed and turns into
     * false. A failure in slot 1 can leave mPostCount already updated.
     */
    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        try {
            JSONObject object = array.optJSONObject(0).optJSONObject("data");
            if (object != null) {
                // optInt gives 0 when "post_count" is absent or not numeric.
                mPostCount = object.optInt("post_count");
            }
            JSONArray data = array.optJSONObject(1).optJSONArray("data");

            if (data != null) {
                mData.clear();
                for (int i = 0; i < data.length(); i++) {
                    // getJSONObject throws on a non-object entry, which stops parsing with mData
                    // partly refilled and makes the method return false.
                    MainCommunityBean bean = new MainCommunityBean(data.getJSONObject(i));
                    mData.add(bean);
                }
            }

            return true;
        } catch (Exception e) {
        }

        return false;
    }
}
