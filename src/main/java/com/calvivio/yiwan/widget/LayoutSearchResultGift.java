/*
 * Shows gift search results for a keyword, fetched in pages of 15 through ProtocolSearchGift, with
 * an optional ad game header and a load-more footer. setData stores the keyword and asks for the
 * first page. A full first page attaches a scroll listener that fetches later pages, offset by the
 * list size. mProtocolSearchGift marks a request in flight and is cleared when a response is
 * handled, so requests run one at a time. A response for a keyword that is no longer current is
 * dropped and the search run again.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.AdapterSearchResultGift;
import com.calvivio.yiwan.bean.GiftSearchResultBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolSearchGift;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 搜索礼包
 *
 */
public class LayoutSearchResultGift extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private AdapterSearchResultGift mAdapter;
    private ArrayList<GiftSearchResultBean> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private FootView mFootView;
    private RecyclerView mRecyclerView;

    private OnClickItemListener mOnClickItemListener;
    private ProtocolSearchGift mProtocolSearchGift;
    private String mKeyword = "";
    /**
     * Fires on a downward scroll once the last visible position is within two of the item count
     * (with 16 items, from position 14), but only when no request is pending and a listener is
     * set.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                if (mLinearLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount()) {
                    if (mOnClickItemListener != null && mProtocolSearchGift == null) {
                        mFootView.show();
                        loadMoreGift(mKeyword);
                    }
                }
            }
        }
    };
    /**
     * Ad header built in onFinishInflate but put in the adapter only when a first page carries an
     * ad game.
     */
    private LayoutHomeGameItem mAdGameView;
    private View mAdView;

    public LayoutSearchResultGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    /**
     * 加载更多
     */
    private void loadMoreGift(final String keyword) {
        // Next 15 results from offset mData.size(); keyword is captured so the callbacks can tell
        // whether the search changed meanwhile.
        mProtocolSearchGift = new ProtocolSearchGift(getContext(), keyword, mData.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Handled only while the host Activity is not finishing; a failure clears the
                // marker so the next qualifying scroll retries the same offset.
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    if (restartIfKeywordChanged(keyword)) return;
                    ToastUtils.showLongToast(getContext(), msg);
                    mProtocolSearchGift = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    if (restartIfKeywordChanged(keyword)) return;
                    mFootView.invisible();
                    // Header count is 0 or 1 here, depending on whether the first page had an ad
                    // game. Taken before addAll, it places new rows after the existing ones: with
                    // 15 rows and no header they insert at 15.
                    int startPosition = mData.size() + mAdapter.getHeaderCount();
                    if (mProtocolSearchGift.mGiftZoneBeans.size() > 0) {
                        mData.addAll(mProtocolSearchGift.mGiftZoneBeans);
                        mAdapter.notifyItemRangeInserted(startPosition, mProtocolSearchGift.mGiftZoneBeans.size());
                    } else {
                        // An empty page ends paging by detaching the scroll listener; a new first
                        // page of 15 or more attaches it again.
                        mFootView.showNoMoreData();
                        mRecyclerView.removeOnScrollListener(mOnScrollListener);
                        ToastUtils.showLongToast(getContext(), "没有更多数据");
                    }
                    mProtocolSearchGift = null;
                }
            }
        });
        mProtocolSearchGift.postRequest();
    }

    /**
     * TextUtils.equals also treats two null keywords as equal. On a mismatch the response is
     * dropped, the marker cleared and the search rerun with mKeyword, which setData has already
     * updated.
     */
    private boolean restartIfKeywordChanged(String keyword) {
        if (TextUtils.equals(keyword, mKeyword)) return false;
        mProtocolSearchGift = null;
        mFootView.invisible();
        searchGift(mKeyword);
        return true;
    }

    /**
     * search gift in search activity
     */
    private void searchGift(final String keyword) {
        // Ignored while a first-page or load-more request is still pending; a pending request
        // for an older keyword reissues the search when it returns.
        if (mProtocolSearchGift == null) {
            mProtocolSearchGift = new ProtocolSearchGift(getContext(), keyword, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

                @Override
                public void onFailure(int state, boolean cache, String msg) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        if (restartIfKeywordChanged(keyword)) return;
                        ToastUtils.showLongToast(getContext(), msg);
                        // A failed first page is reported as empty with no ad game, then the
                        // loading view is hidden.
                        if (mOnClickItemListener != null) {
                            mOnClickItemListener.onEmpty(null);
                            mOnClickItemListener.onHideLoadingView();
                        }
                        mProtocolSearchGift = null;
                    }
                }

                @Override
                public void onSuccess(int state, String msg, String response) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        if (restartIfKeywordChanged(keyword)) return;
                        if (mOnClickItemListener != null) {
                            mOnClickItemListener.onHideLoadingView();
                        }

                        if (mProtocolSearchGift.mGiftZoneBeans.size() > 0) {
                            // 15 or more results may mean more pages, so the scroll listener is
                            // attached, removed first so it is never registered twice; fewer means
                            // this was the last page.
                            if (mProtocolSearchGift.mGiftZoneBeans.size() >= 15) {
                                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                                mRecyclerView.addOnScrollListener(mOnScrollListener);
                            } else {
                                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                            }
                            mData.clear();
                            mData.addAll(mProtocolSearchGift.mGiftZoneBeans);

                            // The header follows each first page: added with the ad game filled
                            // in, or removed when there is none.
                            if (mProtocolSearchGift.mAdGame != null) {
                                mAdGameView.setData(mProtocolSearchGift.mAdGame, 0, "搜索广告");
                                mAdapter.setHeaderView(mAdView);
                            } else {
                                mAdapter.setHeaderView(null);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // No gifts: the host gets the ad game, which may be null, and the list
                            // keeps its earlier rows.
                            if (mOnClickItemListener != null) {
                                mOnClickItemListener.onEmpty(mProtocolSearchGift.mAdGame);
                            }
                        }
                        mProtocolSearchGift = null;
                    }
                }
            });
            mProtocolSearchGift.postRequest();
        }
    }

    /**
     * Runs through ExitActivityObserver when the activity exits; clearing the listener also stops
     * the scroll listener from paging.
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result_gift);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mFootView = new FootView(getContext(), mRecyclerView);
        mAdapter = new AdapterSearchResultGift(getContext(), mData);
        mAdapter.setFooterView(mFootView.getView());

        mAdView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_ad, mRecyclerView, false);
        mAdGameView = (LayoutHomeGameItem) mAdView.findViewById(R.id.search_ad_game_item);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * mKeyword is set here, not in searchGift, so a response still pending for an older keyword
     * sees the change and reruns the search.
     */
    public void setData(String keyword) {
        this.mKeyword = keyword;
        searchGift(keyword);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mOnClickItemListener = listener;
    }
}
