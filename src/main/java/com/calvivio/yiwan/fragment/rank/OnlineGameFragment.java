/*
 * Shows the online-game ranking for one category in a RecyclerView with a footer. SetCid supplies
 * the category id and title, and loadData calls requestRank. Its protocol delivers a cached copy
 * and a fresh update, and both go through the same handling: replace gameList, refresh the
 * adapter, and keep the scroll listener attached only when at least 10 games came back. The
 * category id survives recreation through the saved instance state, but the title does not.
 */
package com.calvivio.yiwan.fragment.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.RankingActivityAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.get.ProtocolOnLineGameRankGet;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class OnlineGameFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private RankingActivityAdapter adapter;
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();

    private ProtocolOnLineGameRankGet rankProtocol;

    private ProtocolGameList gameListProtocol;

    private FootView footView;
    /**
     * Category id used both in the request and in the cache file name. SetCid sets it and onCreate
     * restores it.
     */
    private int catId;
    private String navigationTitle;

    /**
     * A null selection leaves the current id and title unchanged. Call this before initView,
     * because the title is handed to the adapter there.
     */
    public void SetCid(RankNavigationBean selectedNavigation) {
        if (selectedNavigation != null) {
            catId = selectedNavigation.navigationId;
            navigationTitle = selectedNavigation.navigationTitle;
        }
    }

    @Override
    public void loadData(Context context) {
        requestRank();
    }

    private void requestRank() {
        // The request is kept in a field because the callbacks read its parsed list
        // mBaseGameInfoBeenes after each load.
        rankProtocol = new ProtocolOnLineGameRankGet(getContext(), new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onLoadUpdate(String data) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                gameList.clear();
                gameList.addAll(rankProtocol.mBaseGameInfoBeenes);
                adapter.notifyDataSetChanged();
                // Removing before adding keeps the listener registered at most once across
                // repeated loads. Fewer than 10 games leaves it detached.
                if (rankProtocol.mBaseGameInfoBeenes.size() >= 10) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                hideLoading();
            }

            @Override
            public void onLoadCacheSuccess(String data) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                gameList.clear();
                gameList.addAll(rankProtocol.mBaseGameInfoBeenes);
                adapter.notifyDataSetChanged();
                if (rankProtocol.mBaseGameInfoBeenes.size() >= 10) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                hideLoading();
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                // A failure while reading the cache is ignored, so the fresh request can still
                // fill the list. Only a non-cache failure shows the failure screen.
                if (getActivity() == null || getActivity().isFinishing() || isCache)
                    return;
                showLoadFail();
            }

            @Override
            public void onFinish() {

            }
        }) {
            // Cache file name for this rank category
            @Override
            public String getAction() {
                // Builds a separate cache file per category. Example: channel name ch and catId 5
                // give Game/ch_getRank_5.json.
                return "Game/" + getChannelName() + "_getRank_" + OnlineGameFragment.this.catId + ".json";
            }
        };
        // The list protocol built with this category is attached to the rank request before
        // getRequest sends it.
        rankProtocol.setProtocolBaseSign(new ProtocolGameList(getContext(), catId, 0, 30, null));
        rankProtocol.getRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls are checked. The item count includes the footer, so with 12
            // games plus the footer (13 items) a last visible position of 11 gives 11 + 2 >= 13
            // and triggers.
            if (dy > 0) {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem + 2 >= adapter.getItemCount()) {
                    // A null gameListProtocol is the condition for showing the footer and calling
                    // loadMore.
                    if (gameListProtocol == null) {
                        footView.show();
                        loadMore();
                    }
                }
            }
        }
    };

    private void loadMore() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            catId = savedInstanceState.getInt("catId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only catId is saved, so navigationTitle has to come from SetCid again after recreation.
        outState.putInt("catId", catId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_activity;
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.online_game_fragment_view_326);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.online_game_fragment_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RankingActivityAdapter(getContext(), gameList,navigationTitle);
        // The footer's view is wrapped by FootView, which lets the scroll listener call show on
        // it.
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Puts the loading view back up, then repeats the full rank request.
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Drops the list and view references, leaving gameList null after this call.
        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }
        recyclerView = null;
        gameListProtocol = null;
    }

    @Override
    public String setPagerName() {
        return "榜单内页-网游榜";
    }
}
