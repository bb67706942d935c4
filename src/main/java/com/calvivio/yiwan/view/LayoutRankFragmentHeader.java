/*
 * Header of a ranking list that shows up to three games. onFinishInflate looks up three item
 * views, three blurred icon views and three clickable containers. setData fills the slots from the
 * first three list entries and remembers each game, and onClick opens the detail page for the
 * container tapped. The attribute-set constructor registers the header with ExitActivityObserver,
 * so that onActivityDestory can unregister it and drop the item and icon references.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;

import java.util.List;

/**
 * 下载排行的header
 */
public class LayoutRankFragmentHeader extends LinearLayout implements View.OnClickListener, ExitActivityObserver.ExitActivityObserverAction {

    private RankingFragmentItemSingle mRankingFragmentItemSingleOne;
    private RankingFragmentItemSingle mRankingFragmentItemSingleTwo;
    private RankingFragmentItemSingle mRankingFragmentItemSingleThree;

    private WrapCircleImageView mCircleShaderImageViewOneImg;
    private WrapCircleImageView mCircleShaderImageViewTwoImg;
    private WrapCircleImageView mCircleShaderImageViewThreeImg;
    private View mFirstGameView;
    private View mSecondGameView;
    private View mThirdGameView;
    /**
     * Games bound to the three slots. Each is null until setData covers that slot, and keeps its
     * value from the previous call when a later list is shorter.
     */
    private BaseGameInfoBean mGameOne;
    private BaseGameInfoBean mGameTwo;
    private BaseGameInfoBean mGameThree;

    public LayoutRankFragmentHeader(Context context) {
        super(context);
    }

    /**
     * Only this constructor registers with the observer; a header built with the context-only
     * constructor gets no destroy callback from it.
     */
    public LayoutRankFragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    public void onActivityDestory() {
        ExitActivityObserver.getInst().removeExitActivityObserverAction(getContext(), this);
        if (mRankingFragmentItemSingleOne != null) {
            mRankingFragmentItemSingleOne = null;
        }
        if (mRankingFragmentItemSingleTwo != null) {
            mRankingFragmentItemSingleTwo = null;
        }
        if (mRankingFragmentItemSingleThree != null) {
            mRankingFragmentItemSingleThree = null;
        }
        mCircleShaderImageViewOneImg = null;
        mCircleShaderImageViewTwoImg = null;
        mCircleShaderImageViewThreeImg = null;
    }

    @Override
    public void onClick(View v) {
        // These ids match the three containers wired in onFinishInflate; tapping a slot that has
        // no game yet does nothing.
        switch (v.getId()) {
        case R.id.ll_rankfragmentHeader_one:
            if (mGameOne == null) {
                return;
            }
            ActivityUtils.startNormalGameDetailActivity(getContext(), mGameOne, "");
            break;
        case R.id.ll_rankfragmentHeader_Two:
            if (mGameTwo == null) {
                return;
            }
            ActivityUtils.startNormalGameDetailActivity(getContext(), mGameTwo, "");
            break;
        case R.id.ll_rankfragmentHeader_Three:
            if (mGameThree == null) {
                return;
            }
            ActivityUtils.startNormalGameDetailActivity(getContext(), mGameThree, "");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout. The containers are used right away to set
        // click listeners, so a missing one throws.
        mRankingFragmentItemSingleOne = findViewById(R.id.rankingFragmentItemSingle_rankfragmentHeader_One);
        mRankingFragmentItemSingleTwo = findViewById(R.id.rankingFragmentItemSingle_rankfragmentHeader_Two);
        mRankingFragmentItemSingleThree = findViewById(R.id.rankingFragmentItemSingle_rankfragmentHeader_three);
        mCircleShaderImageViewOneImg = findViewById(R.id.img_rankfragmentHeader_one_img);
        mCircleShaderImageViewTwoImg = findViewById(R.id.img_rankfragmentHeader_two_img);
        mCircleShaderImageViewThreeImg = findViewById(R.id.img_rankfragmentHeader_three_img);
        mFirstGameView = findViewById(R.id.ll_rankfragmentHeader_one);
        mSecondGameView = findViewById(R.id.ll_rankfragmentHeader_Two);
        mThirdGameView = findViewById(R.id.ll_rankfragmentHeader_Three);

        mFirstGameView.setOnClickListener(this);
        mSecondGameView.setOnClickListener(this);
        mThirdGameView.setOnClickListener(this);

    }

    /**
     * 更新3个数據
     */
    public void setData(List<BaseGameInfoBean> gameList, String from) {
        
        // Each pass fills only its own slot, so at most three games are used. Example: a list of
        // two fills slots one and two, and slot three keeps whatever it showed before. An empty
        // list changes nothing, and a null list throws.
        for (int i = 0; i < 3; i++) {
            if (i == 0 && gameList.size() > 0) {
                // The icon is loaded blurred, with 4 as the radius argument, into the circular
                // image behind the item; the item view itself gets the same game and source label.
                GlideImageLoadUtils.displayBlurImage(getContext(), gameList.get(0).gameIconUrl, mCircleShaderImageViewOneImg, 4, GlideImageLoadUtils.getIconNormalOptions());
                mRankingFragmentItemSingleOne.setData(gameList.get(0), from);
                mGameOne = gameList.get(0);
            }
            if (i == 1 && gameList.size() > 1) {
                GlideImageLoadUtils.displayBlurImage(getContext(), gameList.get(1).gameIconUrl, mCircleShaderImageViewTwoImg, 4, GlideImageLoadUtils.getIconNormalOptions());
                mRankingFragmentItemSingleTwo.setData(gameList.get(1), from);
                mGameTwo = gameList.get(1);
            }
            if (i == 2 && gameList.size() > 2) {
                GlideImageLoadUtils.displayBlurImage(getContext(), gameList.get(2).gameIconUrl, mCircleShaderImageViewThreeImg, 4, GlideImageLoadUtils.getIconNormalOptions());
                mRankingFragmentItemSingleThree.setData(gameList.get(2), from);
                mGameThree = gameList.get(2);
            }
        }
    }
}
