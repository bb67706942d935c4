/*
 * Shows new games: a horizontal header of recommended games above a vertical list that pages in
 * fifteen at a time. loadData fetches the header list and the first page in one composite request,
 * and only when that page is full does it attach a scroll listener, which calls loadMore near the
 * bottom of the list. loadMoreRequest doubles as an in-flight flag, non-null while a page is
 * loading, and paging stops by removing the listener once a page comes back short. The footer view
 * shows loading, retry and no-more-data states.
 */
package com.calvivio.yiwan.activities.hometag;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterNewGame;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolNewGame;
import com.calvivio.yiwan.protocol_comp.ProtocolCompositeNewGame;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutHomeFragmentGameLayoutHorizatation;

import java.util.ArrayList;

/**
 * 新游
 */
public class NewActivity extends BaseLoadingActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AdapterNewGame adapter;
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    private LayoutHomeFragmentGameLayoutHorizatation headerView;
    private ProtocolCompositeNewGame compositeRequest;
    private FootView footView;
    private ProtocolNewGame loadMoreRequest;

    /**
     * Only downward scrolls count. A page is requested when the last visible position is within
     * two of the adapter's item count, e.g. 17 items with last visible 15 gives 15 + 2 >= 17, and
     * only if no page request is pending.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int pos = layoutManager.findLastVisibleItemPosition();
                if (pos + 2 >= adapter.getItemCount()) {
                    if (loadMoreRequest == null) {
                        footView.show();
                        loadMore();
                    }
                }
            }
        }
    };

    private void loadMore() {
        // The offset is the number of games already held, so after a first page of 15 the next
        // request asks for 15 items starting at 15.
        loadMoreRequest = new ProtocolNewGame(this, gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Failures flagged as coming from cache are ignored; only a real failure shows the
                // footer's retry, which restarts loadMore, and clears the pending request so
                // scrolling can trigger again.
                if (cache) {
                    return;
                }
                if (NewActivity.this != null && !NewActivity.this.isFinishing()) {
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            footView.show();
                            loadMore();
                        }
                    });
                    loadMoreRequest = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (NewActivity.this != null && !NewActivity.this.isFinishing()) {
                    // The insert position is computed before addAll and skips the header rows:
                    // with 15 games and a header count of 1, the new items start at position 16.
                    int start = gameList.size() + adapter.getHeaderCount();
                    if (loadMoreRequest.mNewGameList.size() > 0) {
                        gameList.addAll(loadMoreRequest.mNewGameList);
                        adapter.notifyItemRangeInserted(start, loadMoreRequest.mNewGameList.size());
                        footView.invisible();
                    }
                    // A page shorter than 15, including an empty one, marks the end: the listener
                    // is removed so no further pages are requested.
                    if (loadMoreRequest.mNewGameList.size() < 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(NewActivity.this, "没有更多数据了");
                    }
                }
                // Cleared only after the page has been read from the request, and even when the
                // activity is finishing.
                loadMoreRequest = null;
            }
        });
        loadMoreRequest.postRequest();
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterNewGame(this, gameList);
        recyclerView.setAdapter(adapter);

        headerView = (LayoutHomeFragmentGameLayoutHorizatation) LayoutInflater.from(this).inflate(R.layout.layout_home_fragment_game_layout_horizatation, recyclerView, false);
        headerView.hideBtnMore();
        adapter.setHeaderView(headerView);

        footView = new FootView(this);
        adapter.setFooterView(footView.getView());
    }

    @Override
    public void loadData() {
        super.loadData();
        compositeRequest = new ProtocolCompositeNewGame(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) {
                    return;
                }

                if (NewActivity.this != null && !NewActivity.this.isFinishing()) {
                    showLoadFailed();
                }

                compositeRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (NewActivity.this != null && !NewActivity.this.isFinishing()) {
                    headerView.setData(compositeRequest.mTuijianGameList, "本周热门", 0, "新游列表");

                    // The list is replaced rather than appended to, so calling loadData again
                    // resets paging to the first page.
                    gameList.clear();
                    gameList.addAll(compositeRequest.mNewGameList);
                    adapter.notifyDataSetChanged();

                    // Exactly 15 games means a full page and possibly more; any other count
                    // removes the listener, so no paging happens.
                    if (compositeRequest.mNewGameList.size() == 15) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    showContent();
                }

                compositeRequest = null;
            }
        });
        compositeRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.root;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // A failed load retries at once: the request is sent again and the loading view is shown.
        loadData();
        showLoading();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new;
    }

    @Override
    protected void initTitle() {
        setPageIndex(0);
        setTitle("新游");
    }

    @Override
    public String setPagerName() {
        return "新游";
    }
}
