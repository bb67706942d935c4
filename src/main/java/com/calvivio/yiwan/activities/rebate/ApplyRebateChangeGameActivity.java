/*
 * Shows a paged, searchable list of ApplyRebateChangeGameBean rows fetched through
 * ProtocolApplyRebateChangeGame, with a service-center bar that slides off the bottom while
 * scrolling down. loadData fetches the first page of 15 and replaces items, and checkLoadMore then
 * calls loadMoreData, which appends further pages starting at items.size(). The request field
 * doubles as an in-flight flag: while it is non-null, checkLoadMore starts no new page. Rows
 * fetched outside search mode are also copied into allItems, so leaving search mode can restore
 * the unfiltered list without a new request.
 */
package com.calvivio.yiwan.activities.rebate;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ApplyRebateChangeGameAdapter;
import com.calvivio.yiwan.bean.ApplyRebateChangeGameBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateChangeGame;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.ServerGroupManager;
import com.calvivio.yiwan.view.TitleLayout;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class ApplyRebateChangeGameActivity extends BaseLoadingActivity {

    private RecyclerView recyclerView;
    private TextView serviceCenterView;
    private View loadingParent;
    private ApplyRebateChangeGameAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProtocolApplyRebateChangeGame request;
    private FootView footView;
    /**
     * Rows shown by the adapter; the list is handed to the adapter at construction and is only
     * changed in place here, each change followed by notifyDataSetChanged.
     */
    private ArrayList<ApplyRebateChangeGameBean> items = new ArrayList<>();
    /**
     * Rows fetched while not searching, used to refill items when search mode is left.
     */
    private ArrayList<ApplyRebateChangeGameBean> allItems = new ArrayList<>();
    /**
     * Whether the service bar sits in its shown position; callers flip it only after calling the
     * animation helper, whose guard reads the old value.
     */
    private boolean barVisible = true;
    /**
     * Read from the launching intent's "gameId" extra in loadData; stays 0 when there are no
     * extras, and a non-zero value marks the first returned row as open.
     */
    private int gameId = 0;
    /**
     * Search text sent with each request; null until a search is made, reset to an empty string
     * when search mode is left.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_rebate_change_game;
    }

    @Override
    protected void initTitle() {
        setTitle("停服转游");
        // One icon both enters and submits a search: the first tap switches the title into search
        // mode with the keyboard and a dimming mask, and a tap in search mode reads the typed
        // keyword and reloads from the first page.
        addTitleRightImage(R.drawable.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchMode) {//点击搜索
                    keyword = getSearchKeyword();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showShortToast(ApplyRebateChangeGameActivity.this, "搜索关键字不能为空");
                    } else {
                        // loadData clears items and fetches the first page with the new keyword;
                        // its callbacks remove the mask.
                        loadData();

                        IMMUtils.hideSoftInput(ApplyRebateChangeGameActivity.this);
                    }
                } else {
                    switchSearchMode("搜索停服游戏信息");
                    IMMUtils.showSoftInput(ApplyRebateChangeGameActivity.this);
                    showSearchMask();
                    setOnClearBtnClickListener(new TitleLayout.OnClearBtnClickListener() {
                        @Override
                        public void onClearAction() {
                            StatisticUtil.countApplyRebateChangeGameActivityClick(ApplyRebateChangeGameActivity.this, "清除按钮");
                        }
                    });
                }
                StatisticUtil.countApplyRebateChangeGameActivityClick(ApplyRebateChangeGameActivity.this, "搜索按钮");
            }
        });
    }

    /**
     * 显示搜索遮罩
     */
    private void showSearchMask() {
        // Adds a half-transparent overlay to the list frame; tapping it leaves search mode,
        // removes the overlay and hides the keyboard.
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.apply_rebate_change_game_activity_frame_layout);
        View view = new View(this);
        // removeSearchMask finds the overlay by this id, so both places must use the same value.
        view.setId(1000000);
        view.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSearchMode("");
                removeSearchMask();
                IMMUtils.hideSoftInput(ApplyRebateChangeGameActivity.this);
            }
        });
    }

    /**
     * 请求接口
     */
    private void loadMoreData() {
        // A one-element array lets the anonymous listener reach the protocol object it belongs to,
        // since it needs that object's mData and must compare it with request.
        final ProtocolApplyRebateChangeGame[] page = new ProtocolApplyRebateChangeGame[1];
        // The offset is the number of rows already shown, so with 15 rows loaded the next page is
        // asked for starting at 15, page size 15.
        request = page[0] = new ProtocolApplyRebateChangeGame(this, 0, keyword, items.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (null == ApplyRebateChangeGameActivity.this || ApplyRebateChangeGameActivity.this.isFinishing()) {
                    return;
                }
                //请求失败
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        footView.show();
                        // Retry from the footer re-shows the loading footer and posts the same
                        // page again, since items.size() has not changed.
                        loadMoreData();
                    }
                });
                // Clears request only if no newer request has replaced it, which lets
                // checkLoadMore fetch again.
                if (request == page[0])
                    request = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (null == ApplyRebateChangeGameActivity.this || ApplyRebateChangeGameActivity.this.isFinishing()) {
                    return;
                }
                //请求成功
                if (page[0].mData.size() > 0) {
                    items.addAll(page[0].mData);
                    if (!isSearchMode)
                        allItems.addAll(page[0].mData);
                    if (!TextUtils.isEmpty(ServerGroupManager.getServerGroupUrl(ApplyRebateChangeGameActivity.this))) {
                        serviceCenterView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // request is cleared only when rows arrived; in the empty branch it stays set,
                    // so checkLoadMore issues no further page requests.
                    if (request == page[0])
                        request = null;
                } else {
                    // Only reached when the page is empty, so the size is 0 and this condition
                    // always holds.
                    if (page[0].mData.size() < 15) {
                        ToastUtils.showLongToast(ApplyRebateChangeGameActivity.this, "没有更多数据了");
                        footView.showNoMoreData();
                    }
                }
                footView.invisible();
            }
        });
        request.postRequest();
    }

    @Override
    protected void initView() {
        loadingParent = findViewById(R.id.apply_rebate_change_game_activity_frame_layout);
        recyclerView = (RecyclerView) findViewById(R.id.apply_rebate_change_game_activity_recycler_view);
        serviceCenterView = (TextView) findViewById(R.id.serviceCenterView);
        //列表
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRebateChangeGameAdapter(this, items);
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        serviceCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(ApplyRebateChangeGameActivity.this);
                StatisticUtil.countApplyRebateChangeGameActivityClick(ApplyRebateChangeGameActivity.this, "联系客服");
            }
        });
        // When the list's bottom edge moves up and ends above the frame's bottom, the bar is
        // brought back so it is not left translated off-screen.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (bottom < oldBottom && bottom < loadingParent.getBottom()) {
                    showServiceBar();
                    barVisible = true;
                }
            }
        });
    }

    /**
     * Hides the service bar after more than 40 px of downward scrolling and shows it after more
     * than 40 px upward, counting dy only in the direction that would change the bar's state.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int scrollDistance = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore(dy);
            // The threshold is checked before this event's dy is added, so the toggle fires on the
            // event after the total passes 40; e.g. downward dy of 25 then 20 sums to 45, and the
            // third downward event hides the bar.
            if (scrollDistance > 40 && barVisible) {
                hideServiceBar();
                barVisible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -40 && !barVisible) {
                showServiceBar();
                barVisible = true;
                scrollDistance = 0;
            }

            // Scrolls toward the bar's current state (up while shown, down while hidden) are not
            // counted.
            if (!(barVisible && dy > 0 || !barVisible && dy < 0))
                return;

            scrollDistance += dy;
        }
    };

    private void hideServiceBar() {
        // The guard needs barVisible still true, so callers must set it false only after this
        // call.
        if (serviceCenterView.getVisibility() == View.VISIBLE && barVisible) {
            // The distance from the bar's top to the frame's bottom; translating by it moves the
            // bar just below the frame, e.g. frame bottom 1800 and bar top 1700 give 100.
            int offset = loadingParent.getBottom() - serviceCenterView.getTop();
            ObjectAnimator animatory = ObjectAnimator.ofFloat(serviceCenterView, "translationY", 0, offset);
            animatory.setDuration(200);
            animatory.start();
        }
    }

    /**
     * 滚动到接近最后一个Item时加载更多
     *
     * @param dy 纵向滚动距离
     */
    private void checkLoadMore(int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Only downward scrolls trigger loading; with 16 positions the threshold is 14, so the
        // next page starts once position 14 or 15 is visible, and request == null means no load is
        // outstanding.
        if (dy > 0) {
            //判断是否滚动到底部，并且是向下滚动
            if (lastVisibleItem >= totalItemCount - 2 && request == null) {
                //加载更多功能的代码
                footView.show();
                loadMoreData();
            }
        }
    }

    private void showServiceBar() {
        // Animates from the hidden offset back to 0; skipped when the bar is not visible or
        // already shown, so the layout listener can call it repeatedly.
        if (serviceCenterView.getVisibility() == View.VISIBLE && !barVisible) {
            int offset = loadingParent.getBottom() - serviceCenterView.getTop();
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(serviceCenterView, "translationY", offset, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * 移除搜索窗口背景
     */
    private void removeSearchMask() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.apply_rebate_change_game_activity_frame_layout);
        // Removes only the first child with the mask's id and does nothing when there is none, so
        // load callbacks can call this without checking.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (1000000 == layout.getChildAt(i).getId()) {
                layout.removeViewAt(i);//移除搜索框背景
                break;
            }
        }
    }

    @Override
    protected void onClearData() {
        super.onClearData();
        footView = null;
    }

    @Override
    protected void onSearch(String searchKey) {
        super.onSearch(searchKey);
        keyword = searchKey;
        loadData();
        IMMUtils.hideSoftInput(this);
    }

    @Override
    public void onLoadingFail() {
        // Retry from the failure view refetches the first page with the current keyword.
        super.onLoadingFail();
        showLoadingView();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back in search mode leaves search instead of closing, restoring items from allItems so
        // the pre-search list returns without a network call.
        if (isSearchMode) {
            switchSearchMode("");
            removeSearchMask();
            keyword = "";
            items.clear();
            items.addAll(allItems);
            adapter.notifyDataSetChanged();
            showContentView();
        } else {
            finish();
        }
    }

    /**
     * 搜索 取消按钮或者回退按钮
     */
    @Override
    protected void onTitleBackClick() {
        // Same restore as onBackPressed, plus hiding the keyboard.
        if (isSearchMode) {
            switchSearchMode("");
            removeSearchMask();
            keyword = "";
            items.clear();
            items.addAll(allItems);
            adapter.notifyDataSetChanged();
            showContentView();
            IMMUtils.hideSoftInput(this);
        } else {
            finish();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Re-read on every load, so searches also send the launching game's id.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getExtras().getInt("gameId");
        }
        showLoadingView();
        // Always asks for offset 0, page size 15; the result replaces the list rather than
        // appending.
        request = new ProtocolApplyRebateChangeGame(this, gameId, keyword, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (null == ApplyRebateChangeGameActivity.this || ApplyRebateChangeGameActivity.this.isFinishing()) {
                    return;
                }
                if (null != ApplyRebateChangeGameActivity.this && !ApplyRebateChangeGameActivity.this.isFinishing()) {
                    //请求失败
                    ToastUtils.showShortToast(ApplyRebateChangeGameActivity.this, msg);
                    showLoadFailView();
                    request = null;
                }
                // Called after failure as well as success, so the list is not left dimmed.
                removeSearchMask();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (null == ApplyRebateChangeGameActivity.this || ApplyRebateChangeGameActivity.this.isFinishing()) {
                    return;
                }
                // Cleared before the size check, so an empty result also empties the list behind
                // the empty view.
                items.clear();

                if (request.mData.size() > 0) {
                    if (gameId != 0 && request.mData.get(0) != null) {
                        request.mData.get(0).isOpen = true;
                    }
                    items.addAll(request.mData);
                    // In search mode results go only into items, leaving allItems as the
                    // unfiltered copy.
                    if (!isSearchMode)
                        allItems.addAll(items);
                    if (!TextUtils.isEmpty(ServerGroupManager.getServerGroupUrl(ApplyRebateChangeGameActivity.this))) {
                        serviceCenterView.setVisibility(View.VISIBLE);
                    }
                    showContentView();
                } else {
                    showEmptyView("未搜索到相关游戏信息");
                }
                adapter.notifyDataSetChanged();
                // Clearing request lets checkLoadMore start page requests again.
                request = null;
                removeSearchMask();
            }

        });
        request.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        // The same frame hosts the search mask and serves as the bottom edge for the bar offsets.
        return R.id.apply_rebate_change_game_activity_frame_layout;
    }

    @Override
    public String setPagerName() {
        return "停服转游";
    }
}
