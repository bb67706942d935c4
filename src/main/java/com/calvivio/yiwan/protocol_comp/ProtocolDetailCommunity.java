/*
 * Loads a community zone's header, its pinned posts and its full post list in one composite
 * request. The constructor adds three sub-requests whose reply order onCompositeSuccess relies on:
 * slot 0 is the header, slot 1 the pinned posts and slot 2 the posts ordered by "create_time".
 * Results are kept in the public fields for the caller to read after success.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.CommunityDetailBean;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.protocol.ProtocolCommunityZoneDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolDetailCommunity.java
 * @Description: 社区板块详情
 */

public class ProtocolDetailCommunity extends ProtocolCompositeBaseSignWithCache {

    // 板块头部信息
    public CommunityDetailBean mCommunityDetailBean;
    // 板块顶置帖子
    public ArrayList<MainCommunityBean> mSetTopPostList;
    // 板块帖子列表
    public ArrayList<MainCommunityBean> mCategoryPostList;

    public ProtocolDetailCommunity(Context context, int id, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        // The same zone id is given to all three sub-requests, so header and posts describe one
        // zone.
        super(context, listener);

        mSetTopPostList = new ArrayList<>();
        mCategoryPostList = new ArrayList<>();

        //板块详情
        //顶置帖子
        //板块帖子列表
        addProtocols(new ProtocolCommunityZoneDetail(context, id, null),
                new ProtocolCommunityPostList(context, 0, 10, id, false, true, false, false, null),
                new ProtocolCommunityPostList(context, 0, 10, id, ProtocolCommunityPostList.POST_CATEGORY_ALL, "create_time", null));

    }

    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        // If a slot is not an object, the chained calls below throw; the exception is printed and
        // the method returns false, possibly after some fields were already updated.
        try {
            // Only a reply with exactly three entries is parsed; any other length returns false
            // without touching the fields.
            if (array.length() == 3) {
                //头部信息
                JSONObject headObj = array.optJSONObject(0).optJSONObject("data");
                if (headObj != null) {
                    mCommunityDetailBean = new CommunityDetailBean(headObj);
                }

                //置顶帖子
                JSONArray settopDataArr = array.optJSONObject(1).optJSONArray("data");
                if (settopDataArr != null) {
                    // Cleared only when a new array is present, so a reply without "data" keeps
                    // the previous pinned posts.
                    mSetTopPostList.clear();
                    for (int i = 0; i < settopDataArr.length(); i++) {
                        MainCommunityBean bean = new MainCommunityBean(settopDataArr.optJSONObject(i));
                        mSetTopPostList.add(bean);
                    }
                }

                //帖子列表
                JSONArray dataArr = array.optJSONObject(2).optJSONArray("data");
                if (dataArr != null) {
                    // Same rule as the pinned list: the old posts stay unless slot 2 carries a
                    // "data" array.
                    mCategoryPostList.clear();
                    for (int i = 0; i < dataArr.length(); i++) {
                        MainCommunityBean bean = new MainCommunityBean(dataArr.optJSONObject(i));
                        mCategoryPostList.add(bean);
                    }
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
