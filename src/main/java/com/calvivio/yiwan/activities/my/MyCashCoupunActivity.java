/*
 * Lists the user's cash coupons in pages of 15. loadData sends a request with first argument 1; if
 * it returns coupons they are shown with a footer button, otherwise loadFirstPageCoupons runs at
 * once, as it does when the footer is tapped. That method sends requests with first argument 0
 * and, once it succeeds, swaps in a loading footer and a scroll listener that fetches further
 * pages from offset loadedCount until a page holds fewer than 15. isInitialLoad picks the retry in
 * onLoadingFail and blocks paging until the first footer request starts.
 */
package com.calvivio.yiwan.activities.my;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.CashCoupunAdapter;
import com.calvivio.yiwan.bean.CashCoupunBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetMyCashCoupun;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.CheckOutdateCashView;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutEmptyView;

import java.util.ArrayList;

/**
 * 我的现金券
 */

public class MyCashCoupunActivity extends BaseLoadingActivity{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CashCoupunAdapter adapter;
    private LayoutEmptyView emptyView;
    private CheckOutdateCashView checkOutdateView;  // 已失效现金卷（footerview）
    private FootView footView;  //加载更多footerview
    /**
     * Non-null while its request is in flight; the scroll listener loads more only when both are
     * null.
     */
    private ProtocolGetMyCashCoupun refreshRequest;
    private ProtocolGetMyCashCoupun loadMoreRequest;
    private ArrayList<CashCoupunBean> cashCoupunList = new ArrayList<>();
    /**
     * Offset for the next page; counts only coupons from the first-argument-0 requests, not those
     * from loadData. Example: loadData adds 5 and the first page adds 15, so the list holds 20 but
     * the next offset is 15.
     */
    private int loadedCount;
    /**
     * While true, onLoadingFail retries loadData and scrolling never pages.
     */
    private boolean isInitialLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cash_coupun;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.rvCashCoupun);
        layoutManager = new LinearLayoutManager(this);
        adapter = new CashCoupunAdapter(this,cashCoupunList);
        recyclerView.setLayoutManager(layoutManager);
        //已失效现金卷
        checkOutdateView = (CheckOutdateCashView)LayoutInflater.from(this).inflate(R.layout.checkout_cash_coupun,recyclerView,false);
        // Built now but only set as the footer after the first page succeeds.
        footView = new FootView(this,recyclerView);
        adapter.setFooterView(checkOutdateView);
        emptyView = (LayoutEmptyView)findViewById(R.id.empty_view);

        recyclerView.setAdapter(adapter);

        // A tap starts the first-argument-0 listing, appended below the coupons already shown.
        checkOutdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPageCoupons();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reset so that a failure of this request makes onLoadingFail call loadData again.
        isInitialLoad = true;
        refreshRequest = new ProtocolGetMyCashCoupun(this
                , 1, 0, 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    // An empty result goes straight to loadFirstPageCoupons, whose callbacks hide
                    // the loading view and show the empty view if nothing comes back.
                    if(refreshRequest.mCashCoupunBeanArrayList != null &&
                            refreshRequest.mCashCoupunBeanArrayList.size() > 0){
                        hideLoading();
                        checkOutdateView.showButton();
                        cashCoupunList.addAll(refreshRequest.mCashCoupunBeanArrayList);
                        adapter.notifyDataSetChanged();
                    }else{
                        loadFirstPageCoupons();
                    }
                    refreshRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(MyCashCoupunActivity.this, msg);
                    // The retry chosen in onLoadingFail depends on isInitialLoad.
                    showLoadingFailed();
                    refreshRequest = null;
                }
            }

        });
        refreshRequest.postRequest();
    }

    @Override
    protected void initActionBar() {
        setTitle("现金券");
        setSearchVisibility(View.VISIBLE);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.cash_coupun_root;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Example: if loadData failed, isInitialLoad is still true and loadData runs again; after
        // a footer request started, loadFirstPageCoupons runs instead.
        resetLoadingState();
        if(isInitialLoad){
            loadData();
        }else{
            loadFirstPageCoupons();
        }
    }

    @Override
    public String setPagerName() {
        return "我的现金券";
    }

    private void loadFirstPageCoupons(){
        checkOutdateView.showProgress();
        // Cleared here so a later failure retries this method and the scroll listener may page.
        isInitialLoad = false;
        loadMoreRequest = new ProtocolGetMyCashCoupun(this
                , 0, 0, 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    hideLoading();
                    checkOutdateView.hide();
                    // Appended after any coupons from loadData.
                    cashCoupunList.addAll(loadMoreRequest.mCashCoupunBeanArrayList);
                    loadedCount += loadMoreRequest.mCashCoupunBeanArrayList.size();
                    adapter.setFooterView(footView.getView());
                    adapter.notifyDataSetChanged();
                    // Example: a full page of 15 attaches the scroll listener for more; 7 removes
                    // it and paging ends.
                    if(loadMoreRequest.mCashCoupunBeanArrayList.size() < 15){
                        recyclerView.removeOnScrollListener(scrollListener);
                    }else{
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                    loadMoreRequest = null;
                    // The empty view appears only when neither request yielded a coupon.
                    if(cashCoupunList.size() > 0){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(MyCashCoupunActivity.this, "加载失败");
                    hideLoading();
                    loadMoreRequest = null;
                    // The list is untouched on failure; the footer button returns so the user can
                    // retry.
                    checkOutdateView.showButton();
                }
            }

        });
        loadMoreRequest.postRequest();
    }

    private void loadMoreCoupons(){
        isInitialLoad = false;
        footView.show();
        // Example: with loadedCount 30, this asks for the 15 items from offset 30.
        loadMoreRequest = new ProtocolGetMyCashCoupun(this
                , 0, loadedCount, 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    hideLoading();
                    footView.hide();
                    cashCoupunList.addAll(loadMoreRequest.mCashCoupunBeanArrayList);
                    loadedCount += loadMoreRequest.mCashCoupunBeanArrayList.size();
                    // Start index is the new size minus the added count. Example: 20 items plus 15
                    // added gives size 35 and start 20.
                    adapter.notifyItemRangeInserted(cashCoupunList.size() - loadMoreRequest.mCashCoupunBeanArrayList.size(),
                            loadMoreRequest.mCashCoupunBeanArrayList.size());
                    // A short page removes the listener and marks the footer as having no more
                    // data.
                    if(loadMoreRequest.mCashCoupunBeanArrayList.size() < 15){
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                    }
                    loadMoreRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MyCashCoupunActivity.this != null && !MyCashCoupunActivity.this.isFinishing()) {
                    ToastUtils.showShortToast(MyCashCoupunActivity.this, "加载失败");
                    loadMoreRequest = null;
                    // The listener stays attached, so the next downward scroll tries the same
                    // offset again.
                    footView.hide();
                }
            }

        });
        loadMoreRequest.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if(dy > 0){
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible item is within two of the adapter's item count.
                // Example: 17 items with position 15 visible gives 17 ≥ 17.
                if(lastPosition + 2 >= adapter.getItemCount() &&
                        refreshRequest == null && loadMoreRequest == null && !isInitialLoad){
                    loadMoreCoupons();
                }
            }
        }
    };

}
