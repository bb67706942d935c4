/*
 * Shows game search results for a keyword in a RecyclerView with an ad header and a load-more
 * footer, fetching pages of 15 through ProtocolSearchGame. setData starts a first-page request.
 * Depending on the search type, its success handler may open an installed app or a detail page, or
 * else fills the list through setResultData. Scrolling near the end then requests later pages,
 * offset by the current list size. mProtocolSearchGame marks a request in flight: it is set when a
 * request is built and cleared when a response is handled, so only one request runs at a time.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.AdapterSearchResultGame;
import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.bean.table.AppLatestInfo;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.protocol.ProtocolSearchGame;
import com.calvivio.yiwan.utils.ADByteDanceUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class LayoutSearchResultGame extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private AdapterSearchResultGame mAdapter;
    private ArrayList<RemindBean> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private Context mContext;
    private FootView mFootView;
    private RecyclerView mRecyclerView;

    private OnClickItemListener mOnClickItemListener;
    private ProtocolSearchGame mProtocolSearchGame;
    /**
     * Latest keyword asked for; each callback compares its own captured keyword with this to spot
     * a stale response.
     */
    private String mKeyword = "";
    private int mType;
    /**
     * Loads more only on a downward scroll (dy > 0) once the last visible position is within two
     * of the adapter's item count; with 17 items it fires from position 15. It also waits until no
     * request is pending and a listener is set, so one page is never fetched twice. It is attached
     * only after a first page of 15 or more results.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                if (mLinearLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount()) {
                    if (mOnClickItemListener != null && mProtocolSearchGame == null) {
                        mFootView.show();
                        loadMoreGame(mKeyword);
                    }
                }
            }
        }
    };
    private View mAdView;
    private LayoutHomeGameItem mAdGameView;
    /**
     * Preferences file "record"; the ACTION_OPENED path stores an app's open time under its
     * package name.
     */
    private PreferenceWrapper sp;

    public LayoutSearchResultGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * 加载更多
     */
    private void loadMoreGame(final String keyword) {
        // Asks for 15 results from offset mData.size(), so with 15 rows loaded the next page
        // starts at 15.
        mProtocolSearchGame = new ProtocolSearchGame(getContext(), keyword, mData.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Responses are handled only while the host Activity is not finishing, and this
                // cast needs an Activity context. A failure clears the marker so the next
                // qualifying scroll retries the same offset.
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    if (restartIfKeywordChanged(keyword)) return;
                    ToastUtils.showLongToast(getContext(), msg);
                    mProtocolSearchGame = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    if (restartIfKeywordChanged(keyword)) return;
                    mFootView.invisible();
                    // Taken before addAll so the new rows go after the header and the existing
                    // rows; with one header and 15 rows they start at adapter position 16.
                    int startPosition = mData.size() + mAdapter.getHeaderCount();
                    if (mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                        mData.addAll(mProtocolSearchGame.mGameInfoBeans);
                        mAdapter.notifyItemRangeInserted(startPosition, mProtocolSearchGame.mGameInfoBeans.size());
                    } else {
                        // An empty page ends paging: the footer shows no more data and the scroll
                        // listener is detached until a later first page of 15 or more attaches it
                        // again.
                        mFootView.showNoMoreData();
                        mRecyclerView.removeOnScrollListener(mOnScrollListener);
                        ToastUtils.showLongToast(getContext(), "没有更多数据");
                    }
                    mProtocolSearchGame = null;
                }
            }
        });
        mProtocolSearchGame.postRequest();
    }

    /**
     * Returns false when the response matches the current keyword. Otherwise it drops the
     * response, clears the marker so searchGame may build a request, hides the footer and searches
     * again with mKeyword and mType. The keyword passed in must not be null, since equals is
     * called on it.
     */
    private boolean restartIfKeywordChanged(String keyword) {
        if (keyword.equals(mKeyword)) return false;
        mProtocolSearchGame = null;
        mFootView.invisible();
        searchGame(mKeyword, mType);
        return true;
    }

    /**
     * search game in search activity
     */
    private void searchGame(final String keyword, final int mType) {
        // Keyword and type are stored before the in-flight check, so a call made while a request
        // is pending is kept. When that request returns, restartIfKeywordChanged sees the new
        // keyword and searches again.
        mKeyword = keyword;
        this.mType = mType;
        if (mProtocolSearchGame == null) {
            mProtocolSearchGame = new ProtocolSearchGame(getContext(), keyword, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        if (restartIfKeywordChanged(keyword)) return;
                        ToastUtils.showLongToast(getContext(), msg);
                        if (mOnClickItemListener != null) {
                            mOnClickItemListener.onEmpty(null);
                            mOnClickItemListener.onHideLoadingView();

                        }
                        mProtocolSearchGame = null;
                    }
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        if (restartIfKeywordChanged(keyword)) return;
                        if (mOnClickItemListener != null) {
                            mOnClickItemListener.onHideLoadingView();
                        }

                        // Type 5 may open an installed app and type 4 may open a detail page, both
                        // based on the first result; otherwise (or with no result) the list is filled.
                        boolean opened = false;
                        // Package names are matched against the first result. A match launches the
                        // app instead of filling the list, so the list keeps its earlier rows.
                        if (mType == SearchMainActivity.ACTION_OPENED && mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                            Iterator<AppLatestInfo> iterator = InstalledGameObserver.getInst().getLocalAppLatestInfos().values().iterator();

                            while (iterator.hasNext()) {
                                AppLatestInfo appLatestInfo = iterator.next();
                                if (appLatestInfo.pkgName.equals(mProtocolSearchGame.mGameInfoBeans.get(0).pkgName)) {
                                    sp.setLongValueAndCommit(appLatestInfo.pkgName, System.currentTimeMillis());//记录当前时间
                                    CommonHelper.openApp(getContext(),appLatestInfo.pkgName,appLatestInfo.gameId);
                                    opened = true;
                                }
                            }
                            if (!opened) {
                                setResultData();
                            }
                        } else if (mType == SearchMainActivity.ACTION_DOWN && mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                            // The detail page opens only when keyword and the first result's game
                            // name are exactly equal; any other first result fills the list.
                            if (keyword.equals(mProtocolSearchGame.mGameInfoBeans.get(0).gameName)) {
                                ActivityUtils.startNormalGameDetailActivity(getContext(), mProtocolSearchGame.mGameInfoBeans.get(0), "");
                            } else {
                                setResultData();
                            }
                        } else {
                            setResultData();
                        }
                        mProtocolSearchGame = null;
                    }
                }
            });
            mProtocolSearchGame.postRequest();
        }
    }

    /**
     * Reads the response still held in mProtocolSearchGame, so it must run before that field is
     * cleared. A full page of 15 may have more behind it and gets the scroll listener. Removing it
     * first keeps a second registration from loading twice per scroll. Fewer than 15 means this is
     * the last page.
     */
    private void setResultData() {
        if (mProtocolSearchGame.mGameInfoBeans.size() > 0) {
            if (mProtocolSearchGame.mGameInfoBeans.size() >= 15) {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            } else {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
            }
            mData.clear();
            mData.addAll(mProtocolSearchGame.mGameInfoBeans);

            ADByteDanceUtils adUtils=new ADByteDanceUtils();
            // Banner width is the screen width in dp less 20. Height is the screen width less 20
            // dp, scaled by 150/600 and converted to dp, which gives about 4:1. At 1080 px and
            // density 3: width 360 − 20 = 340 dp, height (1080 − 60) × 150 / 600 = 255 px = 85 dp.
            adUtils.showBannerAd(((Activity) mContext), (ViewGroup) mAdView.findViewById(R.id.fl_ad_container), "YOUR_AD_SLOT_ID", DisplayUtils.px2dip(mContext, DisplayUtils.screenWidth(mContext)) - 20.0f,DisplayUtils.px2dip(mContext, (DisplayUtils.screenWidth(mContext)-DisplayUtils.dip2px(mContext,20.0f))*150.0f/600.0f));

            // The header always stays in the adapter; only the line_ad view is shown or hidden,
            // depending on whether the response carried an ad game.
            if (mProtocolSearchGame.mAdGame != null) {
                mAdGameView.setData(mProtocolSearchGame.mAdGame, 0, "搜索广告");
                mAdView.findViewById(R.id.line_ad).setVisibility(View.VISIBLE);
            } else {
                mAdView.findViewById(R.id.line_ad).setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (mOnClickItemListener != null) {
                // No results: the host is told the search was empty and gets the ad game, which
                // may be null, while the list keeps its earlier rows.
                mOnClickItemListener.onEmpty(mProtocolSearchGame.mAdGame);
            }
        }
    }

    /**
     * Runs through ExitActivityObserver when the host activity exits and drops views, adapter,
     * data and listener; with the listener gone the scroll listener stops paging.
     */
    @Override
    public void onActivityDestory() {
        this.mFootView = null;
        this.mAdapter = null;
        this.mLinearLayoutManager = null;
        this.mRecyclerView = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mOnClickItemListener != null) {
            mOnClickItemListener = null;
        }
    }

    /**
     * Must run before setData, because the callbacks use the views built here. The
     * layout_search_ad header is inflated with the RecyclerView as parent only for layout params
     * and is then handed to the adapter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sp = new PreferenceWrapper("record");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result_game);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mFootView = new FootView(getContext(), mRecyclerView);
        mAdapter = new AdapterSearchResultGame(getContext(), mData);
        mAdapter.setFooterView(mFootView.getView());

        mAdView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_ad, mRecyclerView, false);
        mAdapter.setHeaderView(mAdView);
        mAdGameView = (LayoutHomeGameItem) mAdView.findViewById(R.id.search_ad_game_item);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setData(String keyword, int mType) {
        searchGame(keyword, mType);
    }

    /**
     * The callbacks read this field when they run, so setting it right after setData still reaches
     * a response that arrives later.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mOnClickItemListener = listener;
    }
}
