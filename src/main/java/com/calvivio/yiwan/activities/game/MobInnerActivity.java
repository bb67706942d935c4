/*
 * Lists the games for one tag type in pages of 15, with an endless-scroll footer. loadData calls
 * refreshData, which fetches offset 0 and replaces gameList. A scroll listener is attached only
 * after a full first page, and it calls loadMore to append further pages at offset
 * gameList.size(). A non-null tagsGameProtocol marks a request in flight, so the listener never
 * starts a second one. The footer shows progress, an end-of-list notice, or a failure with a retry
 * click.
 */
package com.calvivio.yiwan.activities.game;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.CrackGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolTagsGameList;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class MobInnerActivity extends BaseLoadingActivity {

    /**
     * 游戏标签类型
     */
    public static final String EXTRA_TYPE = "game_type";
    /**
     * 游戏标签类型对应名称
     */
    public static final String EXTRA_TYPE_NAME = "game_type_name";

    /**
     * Stays 0 when the intent has no type extra; in that case the title is not set either.
     */
    private int gameType;
    private String gameTypeName;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private CrackGameAdapter crackGameAdapter;
    private ProtocolTagsGameList tagsGameProtocol;
    /**
     * 游戏列表
     */
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    /**
     * 底部加载条
     */
    private FootView footView;
    private RecyclerView.OnScrollListener loadMoreListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(
                RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy < 0) { // 向上滚动时不加载更多
                return;
            }

            // Loading starts once the last visible position comes within two of the adapter count;
            // for example, with a count of 16, reaching position 14 triggers it, since 14 + 2 >=
            // 16.
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (lastPosition + 2 >= crackGameAdapter.getItemCount()) {
                if (tagsGameProtocol == null) { // 只一个请求在处理
                    // 如果滑到了底部
                    footView.show();
                    loadMore();
                }
            }
        }
    };

    /////////////////////////////////////////////////////////////////加载更多//////////////////////////////////////////////////////////
    private void loadMore() {
        // The offset is the number of games already loaded, so after two full pages the request
        // asks for 15 games starting at 30.
        tagsGameProtocol = new ProtocolTagsGameList(MobInnerActivity.this, gameType, gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MobInnerActivity.this != null && !MobInnerActivity.this.isFinishing()) {
                    // The old size is captured before appending, so the insert notification starts
                    // at the first new row.
                    int oldPos = gameList.size();
                    footView.invisible();

                    if (tagsGameProtocol.mDataList.size() > 0) {
                        gameList.addAll(tagsGameProtocol.mDataList);
                        crackGameAdapter.notifyItemRangeInserted(oldPos, tagsGameProtocol.mDataList.size());
                    }
                    // A page shorter than 15, including an empty one, ends paging: the footer
                    // shows no more data and the listener is removed. A page of exactly 15 keeps
                    // the listener, so the next request may come back empty.
                    if (tagsGameProtocol.mDataList.size() < 15) {
                        footView.showNoMoreData();
                        recyclerView.removeOnScrollListener(loadMoreListener);
                        ToastUtils.showLongToast(MobInnerActivity.this, "没有更多数据了");
                    }

                    tagsGameProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // This return comes before tagsGameProtocol is cleared, so the scroll listener
                // starts no further request after a cache-related failure.
                if (cache) {
                    return;
                }
                if (MobInnerActivity.this != null && !MobInnerActivity.this.isFinishing()) {
                    // 加载失败

                    footView.hide();
                    // The retry reuses the same offset, because gameList has not changed since the
                    // failed request.
                    footView.showLoadFail(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            footView.show();
                            loadMore();
                        }

                    });
                    tagsGameProtocol = null;
                }
            }
        });
        tagsGameProtocol.postRequest();
    }

    /////////////////////////////////////////////////////////////////加载第一页//////////////////////////////////////////////////////////
    private void refreshData() {
        tagsGameProtocol = new ProtocolTagsGameList(MobInnerActivity.this, gameType, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MobInnerActivity.this != null && !MobInnerActivity.this.isFinishing()) {
                    // The list is replaced only when the first page has data; an empty page shows
                    // the empty state and leaves gameList as it was.
                    if (tagsGameProtocol.mDataList.size() > 0) {
                        gameList.clear();
                        gameList.addAll(tagsGameProtocol.mDataList);
                        crackGameAdapter.notifyDataSetChanged();
                        // Paging is enabled only when the first page is full; a shorter page means
                        // there is nothing more to fetch.
                        if (tagsGameProtocol.mDataList.size() >= 15) {
                            recyclerView.addOnScrollListener(loadMoreListener);
                        } else {
                            recyclerView.removeOnScrollListener(loadMoreListener);
                        }
                        hideLoading();
                    } else {
                        showNoData("暂无数据");
                    }
                    tagsGameProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MobInnerActivity.this != null && !MobInnerActivity.this.isFinishing()) {
                    // Unlike loadMore, this handler treats cache-related failures the same as any
                    // other failure and shows the failure view.
                    tagsGameProtocol = null;
                    showLoadFail();
                }
            }
        });
        tagsGameProtocol.postRequest();
    }

    @Override
    protected void initView() {
        if (getIntent().hasExtra(EXTRA_TYPE)) {
            gameType = this.getIntent().getIntExtra(EXTRA_TYPE, 0);
            gameTypeName = this.getIntent().getStringExtra(EXTRA_TYPE_NAME);
            setTitle(gameTypeName);
        }
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_game);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built with gameList, and every change to that list is followed by a
        // notify call so the rows stay in sync.
        crackGameAdapter = new CrackGameAdapter(this, gameList, "修改版-tab" + setPagerName());
        footView = new FootView(this, recyclerView);
        // The footer view is the one FootView toggles between loading, no-more-data and failure
        // states.
        crackGameAdapter.setFooterView(footView.getView());
        recyclerView.setAdapter(crackGameAdapter);

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void loadData() {
        super.loadData();
        refreshData();
    }

    @Override
    public void onLoadingFail() {
        // Retrying after a failure shows the loading view again and restarts from the first page
        // through loadData.
        super.onLoadingFail();
        showLoading();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mob_inner;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.content_layout;
    }

    @Override
    public String setPagerName() {
        return "精选内部列表";
    }

}
