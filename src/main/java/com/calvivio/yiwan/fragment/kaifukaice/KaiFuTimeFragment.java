/*
 * Lists the openings for one hour slot, with pages of 15 loaded as the user scrolls. The type and
 * hour come from the arguments that FragmentKaifuTodayAndTomorrow sets. loadData and
 * refreshFirstPage replace the list, while the scroll listener and requestNextPage append to it. A
 * non-null listProtocol marks a request in flight, and the listener starts no new page while one
 * is pending. The loading flag marks a next-page request, so pull-to-refresh backs off during it.
 * Login and logout reload the first page, and the listeners registered in initView are removed in
 * clearChildFragments.
 */
package com.calvivio.yiwan.fragment.kaifukaice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterKaiFuKaiCeTodayAndTomorrow;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolHomeKaiFuKaiCe;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;

public class KaiFuTimeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        UserManager.IOnLogin, UserManager.IOnLoginOut {

    /**
     * Argument keys written by the parent fragment for the list type (7 or 8) and the hour.
     */
    public static final String EXTRA_TYPE = "kai_fu_type";
    public static final String EXTRA_TIME = "kai_fu_time";

    private RecyclerView recyclerView;
    private AdapterKaiFuKaiCeTodayAndTomorrow adapter;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private FootView footView;

    /**
     * The adapter receives this same list, so changes here followed by notify calls are what the
     * RecyclerView shows.
     */
    private ArrayList<KaiFuKaiCeBean> dataList = new ArrayList<KaiFuKaiCeBean>();
    /**
     * Non-null from creation until its callback runs; both callbacks of both requests set it back
     * to null.
     */
    private ProtocolHomeKaiFuKaiCe listProtocol;
    private int time;
    private int type;

    /**
     * 是否正在加载下一页
     */
    private boolean loading;

    @Override
    public String setPagerName() {
        return "开服开测时间点Fragment";
    }

    @Override
    public void loadData(Context context) {
        // Arguments are reread on every load, which also makes refreshes and login reloads use the
        // current slot.
        type = getArguments().getInt(EXTRA_TYPE);
        time = getArguments().getInt(EXTRA_TIME);
        refreshFirstPage();
    }

    @Override
    public void onLogined() {
        // Any change in login state reloads from the first page.
        loadData(getContext());
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLoginOut() {
        loadData(getContext());
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onRefresh() {
        // While a next page is loading, the refresh gesture is cancelled at once instead of
        // starting a first-page request that would replace dataList underneath it.
        if (loading) {
            refreshLayout.setRefreshing(false);
        } else {
            loadData(getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaifukaice_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.loading_layout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        footView = new FootView(getContext(), recyclerView);
        type = getArguments().getInt(EXTRA_TYPE);
        // Type 8 is labelled tomorrow, and any other value today.
        adapter = new AdapterKaiFuKaiCeTodayAndTomorrow(getContext(), dataList, "开服表-" + (type == 8 ? "明日" : "今日"));
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

        // 刷新时屏蔽列表的触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });
        // Paired with the removals in clearChildFragments.
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
        layoutManager = null;
        refreshLayout = null;
        footView = null;
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    private void refreshFirstPage() {
        // Offset 0 and page size 15; the hour is attached through setTimeSlot before posting.
        listProtocol = new ProtocolHomeKaiFuKaiCe(getContext(), null, 0, 15, type,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Clear then add, so a refresh replaces the list rather than growing it.
                dataList.clear();
                dataList.addAll(listProtocol.mDatas);
                if (dataList.size() > 0) {
                    // A full page of 15 suggests more may exist, so paging is enabled. Removing
                    // first stops a second refresh from registering the listener twice. Fewer than
                    // 15, say 9, means no further pages, so paging is turned off.
                    if (dataList.size() >= 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    adapter.setTpye(type);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                } else {
                    // An empty result shows the no-data view instead of the list.
                    showNoData("暂无数据");
                }
                listProtocol = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The spinner is stopped on failure too, otherwise the touch blocker would keep
                // the list frozen.
                refreshLayout.setRefreshing(false);
                showLoadFail();
                listProtocol = null;
            }

        });
        listProtocol.setTimeSlot(time);
        listProtocol.postRequest();
    }

    private void requestNextPage() {
        // Set before the request so onRefresh can see a page load is under way.
        loading = true;
        // The offset is the current count: after a first page of 15 this asks for items 15 onward,
        // and after the next page for items 30 onward.
        listProtocol = new ProtocolHomeKaiFuKaiCe(getActivity(), null, dataList.size(), 15, type,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        footView.invisible();
                        // The old size is where inserted rows begin; 15 existing rows plus 15 new
                        // gives notifyItemRangeInserted(15, 15).
                        int preCount = dataList.size();
                        if (listProtocol.mDatas.size() > 0) {
                            dataList.addAll(listProtocol.mDatas);
                            adapter.notifyItemRangeInserted(preCount, listProtocol.mDatas.size());
                        } else {
                            // An empty page ends paging: the footer says there is no more, the
                            // listener is removed and a toast confirms it.
                            footView.showNoMoreData();
                            recyclerView.removeOnScrollListener(scrollListener);
                            ToastUtils.showLongToast(getActivity(), "没有更多数据");
                        }
                        listProtocol = null;
                        hideLoading();
                        loading = false;
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The list is kept on failure; clearing listProtocol lets the next scroll
                        // near the end try the same offset again.
                        ToastUtils.showLongToast(getActivity(), msg);
                        loading = false;
                        listProtocol = null;
                    }
                });
        listProtocol.setTimeSlot(time);
        listProtocol.postRequest();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) { // 向下滚动
                int visibleItem = layoutManager.findLastVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                // Fires when the last visible position is within 2 of the item count; for example,
                // position 14 with 16 items gives 16 >= 16. The null check blocks a duplicate
                // while any request, including a first-page refresh, is pending.
                if (visibleItem + 2 >= itemCount && listProtocol == null) {
                    footView.show();
                    requestNextPage();
                }
            }
        }
    };
}
