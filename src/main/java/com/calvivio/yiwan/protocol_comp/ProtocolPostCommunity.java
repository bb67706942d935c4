/*
 * Loads one post's detail and its reply list in one composite call, both keyed by the same postId,
 * and parses the result into mPostDetailBean and mPostReplyBeanList. Unlike the other composites,
 * the constructor also forwards extra protocols to the superclass before adding its own two. The
 * parser reads only result entries 0 and 1.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.PostDetailBean;
import com.calvivio.yiwan.bean.PostReplyBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostDetail;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostReplyList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comment：帖子详情
 */
public class ProtocolPostCommunity extends ProtocolCompositeBaseSignWithCache {
    /**
     * Stays null until a response includes a data object, and later responses without one keep the
     * previous bean.
     */
    public PostDetailBean mPostDetailBean;
    public ArrayList<PostReplyBean> mPostReplyBeanList = new ArrayList<PostReplyBean>();
    /**
     * type is passed through unchanged to the reply-list request.
     */
    public ProtocolPostCommunity(Context context, int postId, String type, ProtocolBaseSignWithCache1.IProtocolListener listener, ProtocolBaseSignWithCache1... protocols) {
        super(context, listener, protocols);
        addProtocols(new ProtocolCommunityPostDetail(context, postId, null),
                new ProtocolCommunityPostReplyList(context, postId, 0, 15, type, null));
    }
    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        try{
            //====================================1.
            JSONObject dataObject = array.optJSONObject(0).optJSONObject("data");
            if (dataObject != null) {
                mPostDetailBean = new PostDetailBean(dataObject);
            }
            //====================================2.
            JSONArray dataReplyArray = array.optJSONObject(1).optJSONArray("data");
            // An empty reply array clears the list, while a missing one keeps the old replies.
            if(dataReplyArray != null){
                mPostReplyBeanList.clear();
                for(int i = 0; i < dataReplyArray.length(); i ++){
                    PostReplyBean bean = new PostReplyBean(dataReplyArray.optJSONObject(i));
                    mPostReplyBeanList.add(bean);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
