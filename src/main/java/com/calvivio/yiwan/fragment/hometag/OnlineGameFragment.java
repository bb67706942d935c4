/*
 * Shows one online-game category in a RecyclerView and pages through it, keyed by a game type and
 * a discount type taken from the arguments. loadData only starts loadCachedData. Its cache
 * listener fills the shared dataList first from cache and then from a fresh reply, and it attaches
 * the scroll listener when a full 10-row page arrives. Scrolling near the end calls loadMore for
 * 15 more rows from offset dataList.size(). onlineRequest and onlineCacheRequest act as in-flight
 * flags that block paging. clearChildFragments drops the requests, the scroll listener, the view
 * and the list.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.CrackGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolOnlineGame;
import com.calvivio.yiwan.protocol.get.ProtocolOnlineGameGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class OnlineGameFragment extends BaseFragment {
    public static final String EXTRA_TYPE = "game_type";
    public static final String EXTRA_TYPE_NAME = "game_type_name";
    /**
     * Discount key read in initView along with the type; both values go into every request.
     */
    public static final String EXTRA_TYPE_DISCOUNT = "game_type_discount";

    /**
     * The adapter is built on this same list, so each change is followed by a matching notify
     * call.
     */
    private ArrayList<BaseGameInfoBean> dataList = new ArrayList<>();

    private RecyclerView recyclerView;

    private CrackGameAdapter adapter;

    private LinearLayoutManager layoutManager;

    private FootView footView;

    private int gameType;
    private String gameTypeName;
    private int discountType;

    /**
     * Non-null while a page request is pending; the scroll listener checks it before starting
     * another.
     */
    private ProtocolOnlineGame onlineRequest;

    /**
     * Non-null from loadCachedData until onFinish clears it; while it is set, scrolling does not
     * start paging.
     */
    private ProtocolOnlineGameGet onlineCacheRequest;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy < 0) {
                //向上滑不加载更多
                return;
            }

            final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // For example, with 12 items the load starts once position 10 is visible.
            if (lastVisibleItemPosition + 2 >= adapter.getItemCount()) {
                // Repeated scroll events during a pending request are ignored.
                if (onlineRequest == null && onlineCacheRequest == null) {
                    // 显示加载更多
                    footView.show();
                    loadMore();
                }
            }
        }
    };

    private void loadMore() {
        // The offset is the current row count and the page size is 15, so after 10 rows the next
        // request asks for rows from offset 10.
        onlineRequest = new ProtocolOnlineGame(getContext(), gameType, discountType, dataList.size(), 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            // 当前界面已关闭
                            return;
                        }

                        // The footer switches to a retry control; a tap shows the loading footer
                        // and calls loadMore again with the unchanged offset.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMore();
                            }
                        });
                        // Clearing the flag lets the retry tap or further scrolling start the next
                        // request.
                        onlineRequest = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            // 当前界面已关闭
                            return;
                        }

                        int origDataCount = dataList.size();//旧数据的长度
                        // Header rows come before the data, so the insert position adds their
                        // count; for example, 20 rows and 1 header give 21.
                        int positionStart = origDataCount + adapter.getHeaderCount();  //添加的数据在adapter里的开始位置

                        if (onlineRequest.mDataList.size() > 0) {
                            dataList.addAll(onlineRequest.mDataList);
                            adapter.notifyItemRangeInserted(positionStart, onlineRequest.mDataList.size());
                            // The footer is hidden only when rows were appended; on an empty page
                            // it shows the end state instead.
                            footView.invisible();
                        } else {
                            if (onlineRequest.mDataList.size() < 15) {
                                // Removing the listener stops all later paging for this list.
                                recyclerView.removeOnScrollListener(scrollListener);
                                footView.showNoMoreData();
                                ToastUtils.showLongToast(getContext(), "没有更多数据了");
                            }
                        }
                        // Reset in both branches so the next page can be requested.
                        onlineRequest = null;
                    }
                });

        onlineRequest.postRequest();
    }


    private void loadCachedData() {

        onlineCacheRequest = new ProtocolOnlineGameGet(getContext(), gameType, discountType, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                // A failed cache read is ignored; only a failed live load shows the failure state.
                if (isCache) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    // 当前界面已关闭
                    return;
                }
                showLoadFail();
                onlineRequest = null;
            }

            @Override
            public void onLoadCacheSuccess(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // 当前界面已关闭
                    return;
                }
                if (onlineCacheRequest.mDataList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(onlineCacheRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    // A full 10-row page, the count set on the paired request, attaches the scroll
                    // listener once, removing it first so it is not added twice; a shorter page
                    // removes it, since no more rows are expected.
                    if (onlineCacheRequest.mDataList.size() >= 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    //没有数据
                    showNoData("暂无数据");
                }
            }

            @Override
            public void onLoadUpdate(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // 当前界面已关闭
                    return;
                }
                // The fresh reply replaces the rows that were filled in from the cache.
                if (onlineCacheRequest.mDataList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(onlineCacheRequest.mDataList);
                    for (BaseGameInfoBean bean : onlineCacheRequest.mDataList) {
                        Log.e("TAG", "name2 = " + bean.gameName);
                    }
                    adapter.notifyDataSetChanged();
                    if (onlineCacheRequest.mDataList.size() >= 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    //没有数据
                    showNoData("暂无数据");
                }
            }

            @Override
            public void onFinish() {
                // Cleared without an activity check, which reopens scroll paging once the request
                // ends.
                onlineCacheRequest = null;
            }

        });
        // Set after construction and before getRequest: a ProtocolOnlineGame for offset 0 and 10
        // rows, carrying both type values, with no listener of its own.
        onlineCacheRequest.setProtocolBaseSign(new ProtocolOnlineGame(getContext(), gameType, discountType, 0, 10, null));
        onlineCacheRequest.getRequest();

    }

    @Override
    public void loadData(Context context) {
        // The first page comes only through the cached path.
        loadCachedData();
    }

    @Override
    protected void initView(View view) {
        // getArguments() must be non-null here; any missing int key reads as 0.
        gameType = getArguments().getInt(EXTRA_TYPE);
        gameTypeName = getArguments().getString(EXTRA_TYPE_NAME);
        discountType = getArguments().getInt(EXTRA_TYPE_DISCOUNT);

        addLoadingView(view, R.id.online_game_tab_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.online_game_tab_rv);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Built after gameTypeName is read, because its label includes setPagerName().
        adapter = new CrackGameAdapter(getContext(), dataList, "网游-tab" + setPagerName());

        footView = new FootView(getContext(), recyclerView);

        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the value saved in onSaveInstanceState under the key "type"; discountType
            // is not saved.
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
        return gameTypeName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_game_tab;
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Shows the loading view again before the new request, replacing the failure state.
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Both request fields are cleared and the scroll listener is removed, so scrolling starts
        // no further page request.
        onlineRequest = null;
        onlineCacheRequest = null;
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        if (dataList != null) {
            // The list is emptied and then dropped; recyclerView and dataList are both null
            // afterwards.
            dataList.clear();
            dataList = null;
        }
    }
}
