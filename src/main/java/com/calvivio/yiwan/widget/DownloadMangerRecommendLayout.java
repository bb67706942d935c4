/*
 * Fills a recommended games section. Once inflated, it posts a game list request; on a non-empty
 * reply it shows the title, puts a banner ad container first and adds one inflated game item row
 * per entry after it. An empty or missing list, or a failed request, hides the whole layout.
 * getStaticData builds rows the same way from a cached GET, without the ad container. On activity
 * exit, for which the layout registers in its constructor, the request and title references are
 * dropped.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.get.ProtocolGameListGet;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.DisplayUtils;

public class DownloadMangerRecommendLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private Context mContext;

    private View mTitleView;
    /**
     * Holds the rows as plain child views of a LinearLayout, all built at once with no recycling.
     */
    private LinearLayout mRecyclerView;


    private ProtocolGameListGet mProtocolGetEveryoneDownloadCache;
    private ProtocolGameList mProtocolGetEveryoneDwon;

    public DownloadMangerRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //注册销毁
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (LinearLayout) findViewById(R.id.rv_mamger_recommend);
        mTitleView = findViewById(R.id.layout_manager_recommend_title);
        // The request starts as soon as inflation ends, so the title and container found above are
        // set before any callback can use them.
        getPostData();
    }

    private void getPostData() {
        mProtocolGetEveryoneDwon = new ProtocolGameList(getContext(), 52, 2, 0, 5, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                // The context is cast to Activity, so this layout must be inflated with an
                // Activity context; replies that arrive after the activity starts finishing are
                // dropped.
                if (getContext() != null && !((Activity) (getContext())).isFinishing()) {
                    if (mProtocolGetEveryoneDwon.mDataList != null && mProtocolGetEveryoneDwon.mDataList.size() != 0) {
                        mTitleView.setVisibility(VISIBLE);
                        // Clearing first means a repeat reply replaces the rows instead of adding
                        // a second set.
                        mRecyclerView.removeAllViews();

                        LinearLayout adLayout = new LinearLayout(getContext());
                        adLayout.setOrientation(LinearLayout.VERTICAL);
                        LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The ad container is added before the game rows, so it sits at the top of
                        // the container with a 15 dp top margin.
                        linearLayoutParams.topMargin = DisplayUtils.dip2px(getContext(), 15);
                        mRecyclerView.addView(adLayout, linearLayoutParams);
                        // The width is the full screen width converted to dp and the height is a
                        // quarter of it: a 1080 px wide screen gives a 270 px tall ad, and both
                        // values are passed in dp.
                        new ADByteDanceUtils().showBannerAd((Activity) getContext(), adLayout, "YOUR_BANNER_AD_SLOT_ID", DisplayUtils.px2dip(getContext(), DisplayUtils.screenWidth(getContext())), DisplayUtils.px2dip(getContext(), DisplayUtils.screenWidth(getContext()) * 150f / 600f));

                        for (int i = 0; i < mProtocolGetEveryoneDwon.mDataList.size(); i++) {
                            BaseGameInfoBean homeBean = mProtocolGetEveryoneDwon.mDataList.get(i);
                            LayoutHomeGameItem view = (LayoutHomeGameItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_game_item, mRecyclerView, false);
                            // Each row gets its position in the reply and a fixed source label
                            // string.
                            view.setData(homeBean, i, "下载管理推荐");
                            mRecyclerView.addView(view);
                        }

                    } else {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // The state, cache flag and message are not used; any failure hides the whole
                // section.
                setVisibility(GONE);
            }
        });
        mProtocolGetEveryoneDwon.postRequest();
    }


    /**
     * When run, both the cached copy and any later update rebuild the rows with the same steps as
     * getPostData, minus the ad container.
     */
    private void getStaticData() {
        mProtocolGetEveryoneDownloadCache = new ProtocolGameListGet(getContext(), 52, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onLoadCacheSuccess(String data) {
                if (getContext() != null && !((Activity) (getContext())).isFinishing()) {
                    if (mProtocolGetEveryoneDwon.mDataList != null && mProtocolGetEveryoneDwon.mDataList.size() != 0) {
                        mTitleView.setVisibility(VISIBLE);
                        mRecyclerView.removeAllViews();
                        for (int i = 0; i < mProtocolGetEveryoneDwon.mDataList.size(); i++) {
                            BaseGameInfoBean homeBean = mProtocolGetEveryoneDwon.mDataList.get(i);
                            LayoutHomeGameItem view = (LayoutHomeGameItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_game_item, mRecyclerView, false);
                            view.setData(homeBean, i, "下载管理推荐");
                            mRecyclerView.addView(view);
                        }

                    } else {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onLoadUpdate(String data) {
                if (getContext() != null && !((Activity) (getContext())).isFinishing()) {
                    if (mProtocolGetEveryoneDwon.mDataList != null && mProtocolGetEveryoneDwon.mDataList.size() != 0) {
                        mTitleView.setVisibility(VISIBLE);
                        mRecyclerView.removeAllViews();
                        for (int i = 0; i < mProtocolGetEveryoneDwon.mDataList.size(); i++) {
                            BaseGameInfoBean homeBean = mProtocolGetEveryoneDwon.mDataList.get(i);
                            LayoutHomeGameItem view = (LayoutHomeGameItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_game_item, mRecyclerView, false);
                            view.setData(homeBean, i, "下载管理推荐");
                            mRecyclerView.addView(view);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {

            }

            @Override
            public void onFinish() {
                // onFinish drops the reference so the finished request object can be collected.
                mProtocolGetEveryoneDownloadCache = null;
            }
        });
        mProtocolGetEveryoneDownloadCache.getRequest();
    }

    @Override
    public void onActivityDestory() {
        // Only references are cleared; mRecyclerView and its child rows stay attached to the
        // layout.
        mTitleView = null;
        mProtocolGetEveryoneDwon = null;
        mProtocolGetEveryoneDownloadCache = null;
    }
}
