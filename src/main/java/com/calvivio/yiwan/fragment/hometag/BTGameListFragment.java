/*
 * Shows a vertical list of games for one type taken from the fragment arguments. loadData starts a
 * cache-aware request for the first 10 games, which fills the list from cache and again from the
 * fresh response. When a full page of 10 arrives, a scroll listener is attached; near the end of
 * the list it requests the next 15 games, starting at the current list size, and fewer than 15
 * results marks the end. The two request fields double as busy flags, so scrolling starts nothing
 * while a request is pending.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.CrackGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolTagsGameList;
import com.calvivio.yiwan.protocol.get.ProtocolTagsGameListGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 游戏列表
 */
public class BTGameListFragment extends BaseFragment {

    public static final String EXTRA_TYPE = "game_type";
    public static final String EXTRA_TYPE_NAME = "game_type_name";

    private int gameType;
    private String gameTypeName;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CrackGameAdapter adapter;

    private ArrayList<BaseGameInfoBean> games = new ArrayList<>();

    private FootView footView;
    private ProtocolTagsGameList gameListRequest;
    private ProtocolTagsGameListGet cacheRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bt_game_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // initView later reads the type again from the arguments and overwrites this restored
            // value.
            gameType = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", gameType);
    }

    @Override
    public String setPagerName() {
        // Used both as the analytics page name and as part of the adapter's label; a null name
        // skips analytics.
        return gameTypeName;
    }

    @Override
    protected void initView(View view) {

        gameType = getArguments().getInt(EXTRA_TYPE);
        gameTypeName = getArguments().getString(EXTRA_TYPE_NAME);

        // The overlay goes into the fl_content FrameLayout; the no-data, hide and retry calls
        // below depend on it.
        addLoadingView(view, R.id.fl_content);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CrackGameAdapter(getContext(), games, "变态版-tab" + setPagerName());
        footView = new FootView(getContext(), recyclerView);
        // The footer row shows the loading, end-of-list and retry states used during paging.
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        // Shows the spinner and restarts from the first cached page.
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        requestCachedGameList();
    }

    private void requestCachedGameList() {
        cacheRequest = new ProtocolTagsGameListGet(getContext(), gameType, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onFinish() {
                // Every callback returns early once the host activity is gone or finishing, so no
                // views are touched after that.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Clearing the field lets the scroll listener page again. It is cleared only here
                // or in onLoadUpdate, so paging stays blocked while only cached data is shown.
                cacheRequest = null;
            }

            @Override
            public void onLoadCacheSuccess(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Cached data replaces the whole list. Paging is enabled only for a full first
                // page: with 10 items more may exist, while with 9 or fewer the listener is
                // removed.
                if (cacheRequest.mDataList.size() > 0) {
                    games.clear();
                    games.addAll(cacheRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    if (cacheRequest.mDataList.size() >= 10) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    showNoData("暂无数据");
                }
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The failure view is shown only when isCache is false.
                if (!isCache) {
                    showLoadFail();
                }
            }

            @Override
            public void onLoadUpdate(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Fresh data replaces the cached list in the same way.
                if (cacheRequest.mDataList.size() > 0) {
                    games.clear();
                    games.addAll(cacheRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    if (cacheRequest.mDataList.size() >= 10) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    showNoData("暂无数据");
                }
                cacheRequest = null;
            }
        });
        // The cache request is given the underlying list request for offset 0 and 10 items, with
        // no listener of its own, and is then started.
        cacheRequest.setProtocolBaseSign(new ProtocolTagsGameList(getContext(), gameType, 0, 10, null));
        cacheRequest.getRequest();
    }

    private void requestGameList() {
        gameListRequest = new ProtocolTagsGameList(getContext(), gameType, games.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // New items are appended after the current ones. Example: with 10 games the
                // request asks for 15 items from offset 10; if 7 arrive they take positions 10 to
                // 16 and, being fewer than 15, end paging.
                int insertPosition = games.size();
                if (gameListRequest.mDataList.size() > 0) {
                    games.addAll(gameListRequest.mDataList);
                    adapter.notifyItemRangeInserted(insertPosition, gameListRequest.mDataList.size());
                }
                if (gameListRequest.mDataList.size() < 15) {
                    footView.showNoMoreData();
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showLongToast(getContext(), "没有更多数据了");
                }

                gameListRequest = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The footer's retry calls loadData, which restarts from the first cached page and
                // replaces the list instead of requesting this page again.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        footView.show();
                        loadData(getContext());
                    }
                });
                gameListRequest = null;
            }
        });
        gameListRequest.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls trigger paging. Example: with 25 items the next page is
            // requested once the last visible position reaches 23, provided neither request is
            // pending.
            if (dy > 0) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (lastPosition + 2 >= adapter.getItemCount() && gameListRequest == null && cacheRequest == null) {
                    footView.show();
                    requestGameList();
                }
            }
        }
    };
}
