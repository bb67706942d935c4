/*
 * Runs an activity-details request and the first page of that activity's comments as one composite
 * call. It succeeds only when both parts answer with status 200. The two sub-protocols are
 * registered in a fixed order, and isAllSuccess reads the results list by that same position,
 * filling the two public beans for the caller.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityDetailsBean;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolCompositeBase;
import com.calvivio.yiwan.protocol.ProtocolActivityDetails;
import com.calvivio.yiwan.protocol.ProtocolGetGameActivityComments;

import java.util.List;

/**
 * 游戏活动页
 */
public class ProtocolGameActivityData extends ProtocolCompositeBase{

    /**
     * Filled in isAllSuccess, and it stays set even when the comment result then fails, so it
     * should be read only after overall success.
     */
    public ActivityDetailsBean mActivityDetailsBean;
    public CommentBean mCommentBean;

    public ProtocolGameActivityData(Context context, String activityId, ProtocolBase.ResultListener listener) {
        super(context, listener);
        ProtocolActivityDetails activityDetails = new ProtocolActivityDetails(context, activityId, null);
        ProtocolGetGameActivityComments gameActivityComments = new ProtocolGetGameActivityComments(context, activityId, 0, 5, null);
        addProtocols(activityDetails, gameActivityComments);
    }

    @Override
    protected boolean isAllSuccess(List<Object> results) {
        if(results == null || results.size() != 2){
            return false;
        }
        KeyValuePair activityDetailsPair = (KeyValuePair)results.get(0);
        if(((Integer) activityDetailsPair.first).intValue() != 200){
            return false;
        }
        mActivityDetailsBean = (ActivityDetailsBean)activityDetailsPair.second;

        KeyValuePair commentPair = (KeyValuePair)results.get(1);
        if(((Integer) commentPair.first).intValue() != 200){
            return false;
        }
        mCommentBean = (CommentBean)commentPair.second;

        return true;
    }
}
