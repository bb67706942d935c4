/*
 * Shows a pull-to-refresh list of entries loaded in pages of 15, reloading from the start on
 * refresh, retry, login and logout. loadData and loadNextPage both store their request in
 * kaifuRequest. Each callback keeps a one-element array holding its own request and ignores its
 * answer once kaifuRequest points elsewhere, so only the newest request is applied. The scroll
 * listener starts a page only while kaifuRequest is null. Login listeners are registered in
 * initView and removed in clearChildFragments, which also drops the views and the list.
 */
package com.calvivio.yiwan.fragment.kaifukaice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterKaiFuKaiCeMore;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolHomeKaiFuKaiCe;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;

public class FragmentKaifuMore extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UserManager.IOnLogin, UserManager.IOnLoginOut {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AdapterKaiFuKaiCeMore kaifuAdapter;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    /**
     * Set only by loadNextPage and cleared in its callbacks; onRefresh refuses to reload while it
     * is true, while loadData never sets it.
     */
    private boolean isLoading;
    private ProtocolHomeKaiFuKaiCe kaifuRequest;
    private FootView footView;
    private int pageType = 6;

    private ArrayList<KaiFuKaiCeBean> kaifuList = new ArrayList<>();

    /**
     * Registered only after a first page of at least 15, and removed when a page comes back empty
     * or a refreshed first page is short.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                // E.g. with 17 items the load starts once position 15 is visible.
                if (layoutManager.findLastVisibleItemPosition() + 2 >= kaifuAdapter.getItemCount()) {
                    // Null means no load of either kind is running.
                    if (kaifuRequest == null) {
                        footView.show();
                        loadNextPage();
                    }
                }
            }

        }
    };

    private void loadNextPage() {
        isLoading = true;
        // The offset is the current list size and the page size is 15. pageType is passed through
        // unchanged to every request. A login change may start a first load meanwhile; then this
        // page is dropped.
        final ProtocolHomeKaiFuKaiCe[] request = new ProtocolHomeKaiFuKaiCe[1];
        kaifuRequest = new ProtocolHomeKaiFuKaiCe(getActivity(), null, kaifuList.size(), 15, pageType, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // isLoading is reset before the staleness check, so a dropped page still lets
                // refresh run again.
                isLoading = false;
                // A stale answer leaves kaifuRequest alone because it now belongs to the newer
                // load.
                if (kaifuRequest != request[0]) return;
                ToastUtils.showLongToast(getActivity(), msg);
                kaifuRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                isLoading = false;
                // The footer is hidden even for a stale answer, before the staleness check.
                footView.invisible();
                if (kaifuRequest != request[0]) return;
                // The size is taken before appending, e.g. 15 items plus a page of 15 notifies an
                // insert of 15 items starting at position 15.
                int currentSize = kaifuList.size();
                if (kaifuRequest.mDatas.size() > 0) {
                    kaifuList.addAll(kaifuRequest.mDatas);
                    kaifuAdapter.notifyItemRangeInserted(currentSize, kaifuRequest.mDatas.size());
                } else {
                    // An empty page ends paging: the end footer and a toast appear, and the
                    // listener is removed until a first load re-adds it.
                    footView.showNoMoreData();
                    ToastUtils.showLongToast(getActivity(), "没有更多数据");
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                kaifuRequest = null;
                hideLoading();
            }
        });
        request[0] = kaifuRequest;
        kaifuRequest.postRequest();
    }

    @Override
    public void loadData(Context context) {
        // A newer load started by a login change replaces this one; the older answer is dropped.
        final ProtocolHomeKaiFuKaiCe[] request = new ProtocolHomeKaiFuKaiCe[1];
        kaifuRequest = new ProtocolHomeKaiFuKaiCe(getContext(), null, 0, 15, pageType, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // The staleness check comes first, so a replaced request never clears
                // kaifuRequest, even when the activity is gone.
                if (kaifuRequest != request[0]) return;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    showLoadFail();
                }
                kaifuRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {

                // A stale answer is dropped here without touching the refresh spinner or
                // kaifuRequest.
                if (getActivity() == null || getActivity().isFinishing() || kaifuRequest != request[0]) {
                    return;
                }
                refreshLayout.setRefreshing(false);

                // The list is replaced only when a current answer arrives, so the previous items
                // remain until then.
                kaifuList.clear();
                kaifuList.addAll(kaifuRequest.mDatas);

                if (kaifuList.size() > 0) {
                    if (kaifuList.size() >= 15) {
                        // Remove-then-add keeps a single registration; a first page shorter than
                        // 15 turns paging off.
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }

                    kaifuAdapter.notifyDataSetChanged();
                    hideLoading();
                } else {
                    // An empty first page shows the no-data state instead of the list.
                    showNoData("暂无数据");
                }

                kaifuRequest = null;
            }
        });
        request[0] = kaifuRequest;
        kaifuRequest.postRequest();
    }

    @Override
    public void onLoginOut() {
        // Logout and login both reload from offset 0, which also makes any running page request
        // stale.
        loadData(getContext());
    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLogined() {
        loadData(getContext());
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onRefresh() {
        // A running next-page load blocks the refresh, and the spinner is stopped at once.
        if (isLoading) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loadData(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kaifu_kaice_swipe_recycleview_;
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.fragment_kaifu_more_view_2fe);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_kaifu_more_refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_kaifu_more_recycler_view);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        footView = new FootView(getContext(), recyclerView);
        kaifuAdapter = new AdapterKaiFuKaiCeMore(getContext(), kaifuList);
        kaifuAdapter.setFooterView(footView.getView());
        recyclerView.setAdapter(kaifuAdapter);

        refreshLayout.setOnRefreshListener(this);
        // 下拉刷新过程中屏蔽列表的触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list ignores touches only while the
                // spinner is showing.
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });
        // Matched by the removals in clearChildFragments.
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Unlike onRefresh, retry shows the full-screen loading view before reloading.
        showLoading();
        loadData(getActivity());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Login listeners are removed first, so UserManager no longer calls back into this
        // fragment once its fields are cleared below.
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        kaifuAdapter = null;
        layoutManager = null;
        refreshLayout = null;
        footView = null;
        if (kaifuList != null) {
            kaifuList.clear();
            kaifuList = null;
        }
    }

    @Override
    public String setPagerName() {
        return "开服开测列表";
    }
}
