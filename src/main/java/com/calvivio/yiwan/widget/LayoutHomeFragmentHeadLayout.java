/*
 * Top of the home page: an ad banner, a tag row, a ticker of rebate notices, a featured horizontal
 * list, a vertical list of new games and a player headline section. onFinishInflate binds the
 * children and immediately sends the headline request. That request's success shows or hides its
 * section based on the result size. setDatas fills everything else from caller data and hides each
 * game list that is null or empty. Every constructor registers with ExitActivityObserver; on
 * destroy the banner views and the banner list are cleared and nulled.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.AdBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RebateNoticeBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.ProtocolPlayerHeadline;

import java.util.ArrayList;
import java.util.List;

/**
 *  首页 头部 轮播Banner 和标签
 */
public class LayoutHomeFragmentHeadLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction{
    private LayoutHomeFragmentGameLayoutHorizatation mCurrentHot;
    private LayoutHomeFragmentGameLayout mNewOnlineGame;
    /**
     * A local copy of the banners, refilled in place by setDatas.
     */
    private List<AdBean> mBannerList = new ArrayList<AdBean>();
    private LayoutHomeFragmentPlayerHeadline mPlayerHeadline;
    private ProtocolPlayerHeadline mProtocolPlayerHeadline;
    public AdBannerLayout mBannerLayout;
    private Handler mHandler;
    private HomeFragmentTagLayout mHomeFragmentTagLayout;

    private ViewFlipperText mTvNotice;
    public LayoutHomeFragmentHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All three constructors register, so the cleanup runs however the view is created.
        initObserver(context);
    }

    public LayoutHomeFragmentHeadLayout(Context context) {
        super(context);
        initObserver(context);
    }
    public LayoutHomeFragmentHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObserver(context);
    }

    private void initObserver(Context context) {
        ExitActivityObserver.getInst().addExitActivityObserverAction(context,this);
    }

    @Override
    public void onActivityDestory() {
        // setDatas uses mCurrentHot, mBannerLayout and mBannerList, and each is nulled here, so
        // setDatas belongs before this callback.
        mCurrentHot = null;

        if (null != mBannerLayout) {
            mBannerLayout.removeAllViews();
            mBannerLayout = null;
        }
        if (mBannerList != null){
            mBannerList.clear();
            mBannerList = null;
        }
    }

    /**
     *  首页 内容
     * 1.轮播图
     * 2.d 标签
     * 3.当前热度
     * 4.游戏人生
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandler = new Handler();
        mCurrentHot = (LayoutHomeFragmentGameLayoutHorizatation) findViewById(R.id.ll_current_hot);
        mNewOnlineGame = (LayoutHomeFragmentGameLayout) findViewById(R.id.ll_new_online);
        mTvNotice = (ViewFlipperText) findViewById(R.id.tv_notice);
        // The ticker stays hidden until setDatas supplies notices.
        mTvNotice.setVisibility(GONE);
        mHomeFragmentTagLayout=(HomeFragmentTagLayout)findViewById(R.id.home_fragment_tag_layout);
        mBannerLayout = (AdBannerLayout) findViewById(R.id.view_layout);
        // Banner images are laid out at a 720:380 ratio.
        mBannerLayout.setImageRatio(720, 380);

        //游戏人生
        mPlayerHeadline = (LayoutHomeFragmentPlayerHeadline) findViewById(R.id.ll_game_player_head_line);
        //网络请求触发
        mProtocolPlayerHeadline = new ProtocolPlayerHeadline(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // On failure only the guard runs, so the headline section keeps its inflated
                // visibility.
                if (getContext() == null || ((Activity)getContext()).isFinishing()){
                    return;
                }

            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                // A reply can arrive after the activity finishes or after cleanup. The cast
                // assumes the context is an Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing() || mPlayerHeadline == null) {
                    return;
                }
                // The list and the background URL are read from the protocol object's fields, not
                // from the raw response.
                int size = mProtocolPlayerHeadline.mBeanList.size();
                    if (size == 0) {
                        mPlayerHeadline.setVisibility(GONE);
                    } else {
                        mPlayerHeadline.setVisibility(VISIBLE);
                        mPlayerHeadline.setData(mProtocolPlayerHeadline.mBackgroundImageUrl, mProtocolPlayerHeadline.mBeanList);
                    }
                }
        });
        // The request is sent at inflation, independent of any setDatas call.
        mProtocolPlayerHeadline.postRequest();
    }


    /**
     * 首页 数据 大根 根布局
     *
     * @param bannerList
     * @param currentHotList
     * @param newGameList
     * @param
     * @param noticeBeans
     */

    public void setDatas(List<AdBean> bannerList, ArrayList<BaseGameInfoBean> currentHotList,ArrayList<BaseGameInfoBean> newGameList,
                          String hometags, ArrayList<RebateNoticeBean> noticeBeans) {

        // bannerList must be non-null. Its items are copied into the local list and not kept by
        // reference.
        mBannerList.clear();
        mBannerList.addAll(bannerList);
        mHomeFragmentTagLayout.setHomeTags(hometags);

        //首页广告
        mBannerLayout.setVideoNewsPaperBean(bannerList);

        //轮播标签 用户
        List<String> list = new ArrayList<String>();
        // noticeBeans must be non-null. An empty list still makes the ticker visible, just with no
        // lines.
        for (int i = 0; i < noticeBeans.size(); i++) {
            // For user A, game B and amount 30, the line is "{A} 申请了 {《B》} 30元返利！". The braces
            // stay in the string passed to the ticker.
            list.add("{" + noticeBeans.get(i).mUserName + "} 申请了 {《" + noticeBeans.get(i).mGameName + "》} " + noticeBeans.get(i).mAmount + "元返利！");
        }

        mTvNotice.startWithList(list);
        mTvNotice.setVisibility(VISIBLE);

        //当前热度
        if (currentHotList != null && currentHotList.size() != 0) {
            mCurrentHot.setVisibility(VISIBLE);
            mCurrentHot.setTextDrawables(R.mipmap.icon_home_item_game_hot);
            // The featured list's type is passed on to the "more" click of this section.
            mCurrentHot.setData(currentHotList,"精彩推荐",ProtocolGameList.TYPE_JINGXUAN,"首页-精选推荐");
        } else {
            mCurrentHot.setVisibility(GONE);
        }

        //最新上架游戏
        if (newGameList != null && newGameList.size() != 0) {
            mNewOnlineGame.setVisibility(VISIBLE);
            mNewOnlineGame.setTextDrawables(R.mipmap.icon_home_item_game_hot);
            // No ad is passed. The rows get the source label "首页-最新上架".
            mNewOnlineGame.setData(newGameList,null,"最新上架",ProtocolGameList.TYPE_NEWONLINE);
        } else {
            mNewOnlineGame.setVisibility(GONE);

        }
    }
}
