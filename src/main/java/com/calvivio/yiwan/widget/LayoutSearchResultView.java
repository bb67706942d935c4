/*
 * Switches a search results area between a game list, a gift list and an empty view with an
 * optional ad game strip, passing keyword, type and listener on to the child it shows.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

public class LayoutSearchResultView extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private LayoutSearchResultGame mGameView;
    private LayoutSearchResultGift mGiftView;
    private LayoutEmptyView mEmpty;
    private LayoutHomeGameItem mAdGameView;
    private View mAdView;

    public LayoutSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    public void onActivityDestory() {
        mGameView = null;
        mGiftView = null;
        mEmpty = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGameView = (LayoutSearchResultGame) findViewById(R.id.layout_search_result_game);
        mGiftView = (LayoutSearchResultGift) findViewById(R.id.layout_search_result_gift);
        mEmpty = (LayoutEmptyView) findViewById(R.id.layout_search_result_empty);
        mAdView = findViewById(R.id.ll_ad);
        mAdGameView = (LayoutHomeGameItem) mAdView.findViewById(R.id.search_ad_game_item);
    }

    /**
     * Hides the game, gift and empty views; the ad strip keeps whatever visibility it already had.
     */
    public void searchActivityView(String keyword, OnClickItemListener listener) {
        mGameView.setVisibility(View.GONE);
        mGiftView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
    }

    /**
     * setData starts the request before the listener is set; the child reads the listener only
     * when its response arrives.
     */
    public void searchGameView(String keyword, int mType, OnClickItemListener listener) {
        mGameView.setVisibility(View.VISIBLE);
        mGiftView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        mGameView.setData(keyword, mType);
        mGameView.setOnClickItemListener(listener);
    }

    public void searchGiftView(String keyword, OnClickItemListener listener) {
        mGameView.setVisibility(View.GONE);
        mGiftView.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
        mGiftView.setData(keyword);
        mGiftView.setOnClickItemListener(listener);
    }

    /**
     * The ad item is filled only for a non-null bean. The strip is hidden for null and shown
     * otherwise, so passing null clears any earlier ad from view.
     */
    public void setAdGameBean(BaseGameInfoBean gameBean) {
        if (mAdGameView != null && gameBean != null) {
            mAdGameView.setData(gameBean, 0, "游戏搜索推荐");
        }
        mAdView.setVisibility(gameBean == null ? GONE : VISIBLE);
    }

    /**
     * Only KEYWORD_GAME, ACTION_DOWN and ACTION_OPENED start a game search. Any other type hides
     * both lists and shows the empty view with the ad strip hidden; no gift search starts from
     * here.
     */
    public void setData(String keyword, int mType, OnClickItemListener listener) {
        if (mType == SearchMainActivity.KEYWORD_GAME || mType == SearchMainActivity.ACTION_DOWN || mType == SearchMainActivity.ACTION_OPENED) {
            searchGameView(keyword, mType, listener);
        } else {
            mGameView.setVisibility(View.GONE);
            mGiftView.setVisibility(View.GONE);
            showEmptyView(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Shows a fixed no-games prompt, with gameBean in the ad strip or the strip hidden when it is
     * null.
     */
    public void showEmptyView(BaseGameInfoBean gameBean) {
        mEmpty.setVisibility(View.VISIBLE);
        mEmpty.setTextRprompt("未搜索到相关游戏");
        setAdGameBean(gameBean);
    }
}
