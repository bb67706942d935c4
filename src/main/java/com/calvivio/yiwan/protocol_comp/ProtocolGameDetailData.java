/*
 * Gathers what a game detail screen needs in one composite request: the game's detail, a short
 * recommended game list and the first comments for the game. The constructor adds three
 * sub-requests in that order. onCompositeSuccess reads reply slots 0, 1 and 2 to fill
 * mNormalGameDetailBean, mRecommendGames and mCommentBean.
 */
package com.calvivio.yiwan.protocol_comp;

import android.content.Context;

import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.bean.ServerBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolCompositeBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.ProtocolGetGameComments;
import com.calvivio.yiwan.protocol.ProtocolNormalGameDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName:com.calvivio.yiwan.protocol_comp.ProtocolGameDetailData.java
 * @Description: 游戏详情
 */

public class ProtocolGameDetailData extends ProtocolCompositeBaseSignWithCache {

    public NormalGameDetailBean mNormalGameDetailBean;

    public ServerBean mServerBean;

    public List<BaseGameInfoBean> mRecommendGames;

    public CommentBean mCommentBean;

    public ArrayList<ActivityBean> mActivityBeanList;

    private String gameId;

    /**
     * gameId is passed to the detail and comments requests; the recommended-list request takes
     * only fixed numbers, not the id.
     */
    public ProtocolGameDetailData(Context context, String gameId, ProtocolBaseSignWithCache1.IProtocolListener listener) {
        super(context, listener);

        this.mRecommendGames = new ArrayList<>();
        mActivityBeanList = new ArrayList<>();

        this.gameId = gameId;
        addProtocols(

                new ProtocolNormalGameDetail(context, this.gameId, null),//普通游戏详情
                new ProtocolGameList(context, 52, 2, 0, 4, null),

                new ProtocolGetGameComments(context, this.gameId, 0, 2, null)
        );
    }

    /**
     * Returns true whenever the reply array is non-null; absent slots leave earlier values in
     * place.
     */
    @Override
    protected boolean onCompositeSuccess(JSONArray array) {
        if (array != null) {

            JSONObject jsonObject_NormalGameDetailBean = array.optJSONObject(0);
            if (jsonObject_NormalGameDetailBean != null) {
                JSONObject jsonObject = jsonObject_NormalGameDetailBean.optJSONObject("data");
                if (jsonObject != null) {
                    // Built only when "data" is an object, so a failed detail reply keeps the
                    // previous bean, which may be null.
                    mNormalGameDetailBean = new NormalGameDetailBean(jsonObject);
                }
            }

            JSONObject jsonObject_RecommendGames = array.optJSONObject(1);
            if (jsonObject_RecommendGames != null) {
                JSONObject jsonObject_Data = jsonObject_RecommendGames.optJSONObject("data");
                JSONArray jsonArray = jsonObject_Data == null ? null : jsonObject_Data.optJSONArray("list");
                // A missing or empty list keeps the previous recommendations; only a non-empty
                // list replaces them.
                if (jsonArray != null && jsonArray.length() > 0) {
                    mRecommendGames.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mRecommendGames.add(new BaseGameInfoBean(jsonArray.optJSONObject(i)));
                    }
                }
            }

            JSONObject jsonObject_CommentBean = array.optJSONObject(2);
            if (jsonObject_CommentBean != null) {
                JSONObject jsonObject = jsonObject_CommentBean.optJSONObject("data");
                // Unlike the detail bean, the CommentBean is created even when "data" is missing
                // and then receives null.
                mCommentBean = new CommentBean(jsonObject);
            }

            return true;
        }

        return false;
    }

}
