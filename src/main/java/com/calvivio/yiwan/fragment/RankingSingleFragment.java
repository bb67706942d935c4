/*
 * Shows one ranking list whose type comes from the fragment arguments. loadData fetches the first
 * 30 entries through a cache-backed request. Both cached and updated results split the data so
 * that the first three ranks go to the header and the rest fill the adapter. A scroll listener
 * reports direction changes to the parent RankingMainFragment, which moves its service button.
 * Near the end of the list the same listener pages in 15 more entries. cacheRequest and
 * listRequest are non-null while their requests run, and together they keep a second page load
 * from starting.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.RankingFragmentAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolGameList;
import com.calvivio.yiwan.protocol.get.ProtocolGameListGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.LayoutRankFragmentHeader;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 名称：排行榜--榜单页面
 */
public class RankingSingleFragment extends BaseFragment {
    public static final String EXTRA_RANK_TYPE = "rank_type";

    private ArrayList<BaseGameInfoBean> allGames = new ArrayList<>();//全部数据
    /**
     * These are the adapter rows. The first three items of the first page appear only in the
     * header through allGames, so pagination offsets add those 3 back.
     */
    private ArrayList<BaseGameInfoBean> rankGames = new ArrayList<>();//除了前三之外的所有数据(从第4位开始)


    private FootView footView;
    private int rankType;//榜单类型
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    private RankingFragmentAdapter adapter;
    private LayoutRankFragmentHeader headerView;

    //加载更多的请求
    private ProtocolGameList listRequest;
    //请求缓存
    private ProtocolGameListGet cacheRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false when the base onCreate runs.
        mIsAllowedPreload = false;//设置为不进行预加载
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_single;
    }

    @Override
    public String setPagerName() {
        // rankType is 0 until initView reads the arguments, and 0 falls to the default name.
        return getRankName(rankType) + "Fragment";
    }

    @Override
    protected void initView(View mContentView) {
        addLoadingView(mContentView, R.id.frag_rank_single_include_loading);
        // The arguments must carry EXTRA_RANK_TYPE; RankingMainFragment sets it in addFragments.
        rankType = getArguments().getInt(EXTRA_RANK_TYPE);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.frag_rank_single_xrecycleview);
        //布局管理器(竖直方向)
        layoutManager = new CustomLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //header
        headerView = (LayoutRankFragmentHeader) LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_fragment_header, recyclerView, false);
        //adapter
        adapter = new RankingFragmentAdapter(getContext(), rankGames);
        adapter.setFrom("排行榜-"+getRankName(rankType));
        //footView
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        // loadMore counts one adapter slot for this header when it computes insertion positions.
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        //滑动隐藏和显示联系客服按钮，同时加载更多
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void loadData(Context context) {
        requestRankList();
    }

    /**
     * 请求榜单数据
     */
    private void requestRankList() {
        // cacheRequest stays set from here until onFinish or onLoadFail clears it. The scroll
        // listener will not start a page load while it is set.
        cacheRequest = new ProtocolGameListGet(getContext(), rankType, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onFinish() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                cacheRequest = null;
            }

            @Override
            public void onLoadCacheSuccess(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Cached and updated data are handled the same way. A non-empty result replaces
                // both lists, while an empty one keeps what is shown. Loading is hidden in both
                // cases.
                if (cacheRequest.mDataList.size() > 0) {
                    allGames.clear();
                    rankGames.clear();
                    //全部
                    int itemCount = cacheRequest.mDataList.size();
                    // Skips the first three items, or all of them when fewer exist. For example,
                    // 30 items give rankGames 27 entries (indexes 3 to 29), and 2 items leave
                    // rankGames empty with both items in the header.
                    rankGames.addAll(cacheRequest.mDataList.subList(Math.min(3, itemCount), itemCount));
                    allGames.addAll(cacheRequest.mDataList);
                    //header
                    headerView.setData(allGames, "排行榜-"+getRankName(rankType));//设置header数据
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                cacheRequest = null;
                // A failed cache read is not shown as an error; only non-cache failures show the
                // failure view.
                if (isCache) {
                    return;
                }
                showLoadFail();
            }

            @Override
            public void onLoadUpdate(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (cacheRequest.mDataList.size() > 0) {
                    allGames.clear();
                    rankGames.clear();
                    //全部
                    int itemCount = cacheRequest.mDataList.size();
                    rankGames.addAll(cacheRequest.mDataList.subList(Math.min(3, itemCount), itemCount));
                    allGames.addAll(cacheRequest.mDataList);
                    //header
                    headerView.setData(allGames, "排行榜-"+getRankName(rankType));//设置header数据
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }
        });
        // The first page asks for 30 items from offset 0. The sign must be attached before
        // getRequest starts the request.
        ProtocolGameList sign = new ProtocolGameList(getContext(), rankType, 0, 30, null);
        cacheRequest.setProtocolBaseSign(sign);
        cacheRequest.getRequest();
    }

    /**
     * 获取榜单名称
     */
    private String getRankName(int rank_type) {
        // Maps the type codes set by RankingMainFragment to names. 45, 0 and any other unmatched
        // value fall to the default.
        switch (rank_type) {
            case 65://破解榜
                return "破解榜";
            case 43://变态榜
                return "变态榜";
            case 41://网游榜
                return "网游榜";
            default:
                return "人气榜";
        }
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Shows the loading view again before reloading, since the success callbacks end with
        // hideLoading.
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Releases the adapter, views and data. After this, allGames and rankGames are null.
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (allGames != null) {
            allGames.clear();
            allGames = null;
        }
        if (rankGames != null) {
            rankGames.clear();
            rankGames = null;
        }
        headerView = null;
        footView = null;
        layoutManager = null;
        cacheRequest = null;
    }

    /**
     * 可禁止竖直滚动的布局管理器
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        /**
         * 决定这个布局是否支持竖直滚动
         */
        private boolean scrollEnabled;

        {
            scrollEnabled = true;
        }

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling needs both the flag and the base manager's own answer. The flag
            // starts true from the initializer.
            return scrollEnabled && super.canScrollVertically();
        }

        /**
         * 设置是否支持竖直滚动
         */
        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }
    }

    /**
     * 滑动监听，通知父Fragment隐藏和显示联系客服按钮
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            // The parent is RankingMainFragment because that class adds these lists through its
            // child fragment manager. A null parent skips the call.
            if (getParentFragment() != null) {
                ((RankingMainFragment) getParentFragment()).onHide();
            }
        }
        @Override
        public void onShow() {
            if (getParentFragment() != null) {
                ((RankingMainFragment) getParentFragment()).onShow();
            }
        }
    };

    /**
     * 滑动监听隐藏和显示，同时加载更多的帮助类
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private int scrolledDistance = 0;//滚动距离
        private boolean isHeaderVisible = true;//头部是否显示

        public abstract void onHide();

        public abstract void onShow();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The check runs before this event's dy is added, so a threshold crossing acts on the
            // next scroll event. For example, while visible, dy 15 then dy 10 give a distance of
            // 25, and the third event hides the button and resets the distance to 0.
            if (scrolledDistance > 20 && isHeaderVisible) {//滚动超过20 && 头部是显示的
                onHide();
                isHeaderVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -20 && !isHeaderVisible) {
                onShow();
                isHeaderVisible = true;
                scrolledDistance = 0;
            }

            // Only movement toward a state change counts: downward while shown, upward while
            // hidden. Scrolling the other way neither adds nor subtracts.
            if ((isHeaderVisible && dy > 0) || (!isHeaderVisible && dy < 0)) {
                scrolledDistance += dy;
            }
            //加载更多
            if (footView != null && footView.getNoDataView() != null && footView.getNoDataView().getVisibility() == View.VISIBLE) {
                return;
            } else if (dy < 0) {//上滑
            } else {
                //最后一个可见的item
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Triggers when the last visible position is within two of getItemCount. For
                // example, a count of 29 means position 27 or later starts a load. A dy of 0 also
                // reaches this check.
                if (lastVisibleItem + 2 >= adapter.getItemCount()) {//如果接近底端时，加载更多
                    if (listRequest == null && cacheRequest == null) {//防止多次重复请求
                        footView.show();
                        loadMore();
                    }
                }
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The offset is rankGames.size() + 3 because the first three ranks live only in the
        // header. With 27 rows, the next page asks for 15 items from offset 30.
        listRequest = new ProtocolGameList(getContext(), rankType, rankGames.size() + 3, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Retrying from the footer calls loadMore directly. listRequest is also cleared,
                // so the scroll check can start a load again.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                listRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {//数据在ListRequest中
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                footView.invisible();
                // Insertion starts after the header slot and the existing rows: 27 rows give
                // adapter position 28.
                int curPosAdapter = rankGames.size() + 1;
                if (listRequest.mDataList.size() > 0) {
                    rankGames.addAll(listRequest.mDataList);
                    int addCount = listRequest.mDataList.size();
                    adapter.notifyItemRangeInserted(curPosAdapter, addCount);
                }
                // A page with fewer than the 15 items asked for ends pagination. It shows the
                // no-data footer, which the scroll listener checks before loading again.
                if (listRequest.mDataList.size() < 15) {
                    footView.showNoMoreData();
                    ToastUtils.showLongToast(getContext(), "没有更多数据了");
                }
                listRequest = null;
            }
        });
        listRequest.postRequest();
    }
}
