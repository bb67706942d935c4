/*
 * Lays out four home-screen game sections that are found by id when the view is inflated. setDatas
 * must come after onFinishInflate, because it uses the fields bound there. For each section, a
 * null or empty list hides that section and a non-empty list shows it and fills it. The two
 * LayoutHomeFragmentGameLayout sections take an ad from mADList, index 0 for the VIP section and
 * index 1 for the hot BT section. The two horizontal sections take no ad but an extra string
 * argument instead.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.protocol.ProtocolGameList;

import java.util.ArrayList;

public class LayoutHomeFragmentSecondLayout extends LinearLayout {
    private LayoutHomeFragmentGameLayout mLevelVipGame;
    private LayoutHomeFragmentGameLayoutHorizatation mSpeedGame;

    private LayoutHomeFragmentGameLayout mHotBtGame;
    private LayoutHomeFragmentGameLayoutHorizatation mMODGame;

    public LayoutHomeFragmentSecondLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLevelVipGame = (LayoutHomeFragmentGameLayout) findViewById(R.id.level_vip_top_layout);
        mSpeedGame = (LayoutHomeFragmentGameLayoutHorizatation) findViewById(R.id.speed_game_top_layout);

        mHotBtGame = (LayoutHomeFragmentGameLayout) findViewById(R.id.game_hot_bt_layout);
        mMODGame = (LayoutHomeFragmentGameLayoutHorizatation) findViewById(R.id.game_mod_bt_layout);
    }

    /**
     * Any argument may be null. A null or empty game list hides its section, and a missing ad
     * entry is passed on as null.
     */
    public void setDatas(ArrayList<AdBean> mADList,
                         ArrayList<BaseGameInfoBean> mLevelVip,
                         ArrayList<BaseGameInfoBean> mSpeedGameList,
                         ArrayList<BaseGameInfoBean> mBtList,
                         ArrayList<BaseGameInfoBean> mMODList) {
        //level vip
        if (mLevelVip == null || mLevelVip.size() == 0) {
            // GONE rather than INVISIBLE, so an empty section takes no space in this LinearLayout.
            mLevelVipGame.setVisibility(GONE);
        } else {
            // VISIBLE is set again on every call, because a section hidden by an earlier call with
            // an empty list must reappear once data arrives.
            mLevelVipGame.setVisibility(VISIBLE);
            mLevelVipGame.setTextDrawables(R.drawable.game_hot_gift_ic);
            // The VIP section gets the first ad whenever mADList has at least one entry. For
            // example, with a one-element mADList this section gets get(0) and the hot BT section
            // below gets null.
            mLevelVipGame.setData(mLevelVip, mADList != null && mADList.size() > 0 ? mADList.get(0) : null, "满VIP版游戏", ProtocolGameList.TYPE_VIP);
        }

        // 加速游戏
        if (mSpeedGameList == null || mSpeedGameList.size() == 0) {
            mSpeedGame.setVisibility(GONE);
        } else {
            mSpeedGame.setVisibility(VISIBLE);
            mSpeedGame.setTextDrawables(R.drawable.game_hot_gift_ic);
            // The horizontal layout's setData takes the list, a label, the type constant and a
            // fourth string, but no AdBean.
            mSpeedGame.setData(mSpeedGameList, "你肯定喜欢玩", ProtocolGameList.TYPE_SPEED, "首页-你肯定喜欢玩");
        }

        // 热门变态游戏
        if (mBtList == null || mBtList.size() == 0) {
            mHotBtGame.setVisibility(GONE);
        } else {
            mHotBtGame.setVisibility(VISIBLE);
            mHotBtGame.setTextDrawables(R.drawable.game_hot_gift_ic);
            // The second ad needs size() > 1. With two ads, get(0) goes to the VIP section and
            // get(1) goes here.
            mHotBtGame.setData(mBtList, mADList != null && mADList.size() > 1 ? mADList.get(1) : null,"热门变态", ProtocolGameList.TYPE_HOTBT);
        }

        // MOD列表游戏
        if (mMODList == null || mMODList.size() == 0) {
            mMODGame.setVisibility(GONE);
        } else {
            mMODGame.setVisibility(VISIBLE);
            mMODGame.setTextDrawables(R.drawable.game_hot_gift_ic);
            // Same pattern as the speed section, with TYPE_MOD and its own pair of strings.
            mMODGame.setData(mMODList, "精品MOD", ProtocolGameList.TYPE_MOD, "首页-精品MOD");
        }
    }
}
