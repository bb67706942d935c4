/*
 * Shows a paged list of games for one gameType, which is taken from the fragment arguments. The
 * first page of 10 items comes through a cache-backed request: cached data and fresh data each
 * replace the whole list. Further pages of 10 are appended when the user scrolls near the end. The
 * fields protocolGet and loadMoreProtocol act as in-flight markers: the scroll listener starts a
 * page load only when both are null. The listener is detached once a page returns fewer than 10
 * items or a load fails.
 */
package com.calvivio.yiwan.fragment.free_charge;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.FreeChargeGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolFreeCharge;
import com.calvivio.yiwan.protocol.get.ProtocolFreeChargeGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 各类游戏
 */
public class CrackGameFragment extends BaseFragment {
    public static final String EXTRA_TYPE = "game_type";
    //当前fragment的类型
    private int gameType;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FreeChargeGameAdapter adapter;
    //当前加载适配器和请求的数据
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    //请求 破解游戏列表数据
    private ProtocolFreeChargeGet protocolGet;
    //加载更多协议
    private ProtocolFreeCharge loadMoreProtocol;
    private FootView footView;

    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // Arguments must be present, or getInt is called on null. This value replaces any type
        // restored in onCreate.
        gameType = bundle.getInt(EXTRA_TYPE);
        addLoadingView(view, R.id.fragment_crack_game_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_crack_game_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares gameList, so every change below must be followed by a notify call.
        adapter = new FreeChargeGameAdapter(getContext(),gameList, gameType);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crack_game;
    }

    @Override
    public void loadData(Context context) {
        requestGameList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            gameType = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", gameType);
    }

    private void requestGameList() {
        // Each call replaces protocolGet. Until onFinish clears it, the scroll listener will not
        // start loadMore.
        protocolGet = new ProtocolFreeChargeGet(getContext(), gameType, new ProtocolGetBaseWithCache.CacheListener() {
            @Override
            public void onFinish() {
                // If the activity is gone, protocolGet stays non-null, which also keeps load-more
                // blocked.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    protocolGet = null;
                }
            }

            @Override
            public void onLoadCacheSuccess(List<Object> list) {
                // An empty result leaves the current list and the loading state unchanged.
                if (getActivity() != null && !getActivity().isFinishing() && protocolGet.mDataList.size() > 0) {
                    gameList.clear();
                    gameList.addAll(protocolGet.mDataList);
                    adapter.notifyDataSetChanged();
                    // Fewer than 10 items means this is the only page, so scroll paging is turned
                    // off.
                    if (protocolGet.mDataList.size() < 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        // The listener is removed before it is added, so cache and update
                        // callbacks, or repeated retries, never attach it twice.
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                    hideLoading();
                }
            }

            @Override
            public void onLoadFail(int errNo, String message, boolean useCache) {
                // When cached data is available, the failure view is not shown and the cached list
                // stays visible.
                if (getActivity() != null && !getActivity().isFinishing() && !useCache) {
                    showLoadFail();
                }
            }

            @Override
            public void onLoadUpdate(List<Object> list) {
                if (getActivity() != null && !getActivity().isFinishing() && protocolGet.mDataList.size() > 0) {
                    gameList.clear();
                    gameList.addAll(protocolGet.mDataList);
                    adapter.notifyDataSetChanged();
                    if (protocolGet.mDataList.size() < 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                    hideLoading();
                }
            }
        });
        // The first request asks for offset 0 and 10 items; loadMore continues from the current
        // list size.
        protocolGet.setProtocolBase(new ProtocolFreeCharge(getContext(), gameType, 0, 10, null));
        protocolGet.getRequest();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The offset is the number of items already loaded. For example, with 10 games shown the
        // request asks for 10 items starting at 10.
        loadMoreProtocol = new ProtocolFreeCharge(getContext(), gameType, gameList.size(), 10, new ProtocolBase.ResultListener() {
            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    footView.hide();
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showShortToast(getContext(), "加载失败");
                    loadMoreProtocol = null;
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Example: with 10 games shown and 7 returned, positions 10 to 16 are
                    // inserted. Because 7 is less than 10, paging then stops.
                    int startIndex = gameList.size();
                    if (loadMoreProtocol.mDataList.size() > 0) {
                        gameList.addAll(loadMoreProtocol.mDataList);
                        adapter.notifyItemRangeInserted(startIndex, loadMoreProtocol.mDataList.size());
                    }
                    if (loadMoreProtocol.mDataList.size() < 10) {
                        footView.hide();
                        recyclerView.removeOnScrollListener(scrollListener);
                        ToastUtils.showShortToast(getContext(), "没有更多数据了");
                    }
                    // Clearing this lets the scroll listener request the next page.
                    loadMoreProtocol = null;
                }
            }
        });
        loadMoreProtocol.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                int lastVisibleItem = 0;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Paging starts when the last visible position is within two of the adapter count.
                // For example, with a count of 11, a last visible position of 9 gives 11, which is
                // at least 11.
                if (lastVisibleItem + 2 >= adapter.getItemCount()) {
                    if (loadMoreProtocol == null && protocolGet == null) {
                        //显示加载更多
                        footView.show();
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public String setPagerName() {
        // Types 1 to 4 map to fixed page names; any other type gives an empty name, so
        // BaseFragment skips the analytics calls.
        String pageName = gameType == 1 ? "破解游戏Fragment" : gameType == 2 ? "变态游戏Fragment" : gameType == 3 ?
                "无限金币Fragment" : gameType == 4 ? "内购破解Fragment" : "";
        return pageName;
    }
}
