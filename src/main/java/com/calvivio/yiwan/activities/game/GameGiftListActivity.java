/*
 * Shows one game's gift packs in pages of 10, with endless scrolling that appends each next page.
 * loadData replaces the list with the first page, and loadMore asks for the next page at an offset
 * equal to the gifts already shown. giftRequest works as a busy flag for the scroll listener, and
 * each callback attaches or removes that listener depending on whether the last page was full.
 */
package com.calvivio.yiwan.activities.game;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.GameGiftAdapter;
import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetGameGift;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class GameGiftListActivity extends BaseLoadingActivity {

    /**
     * Intent extra key for the game id sent with every gift request.
     */
    public static final String EXTRA_GAME_ID = "game_id";

    /**
     * Intent extra key for the game name, used only to build the title.
     */
    public static final String EXTRA_GAME_NAME = "game_name";

    /**
     * Non-null only while a gift page request is pending; callbacks reset it to null, which
     * re-enables the scroll listener.
     */
    private ProtocolGetGameGift giftRequest;

    private RecyclerView recyclerView;

    private GameGiftAdapter adapter;

    private String gameId;

    private String gameName;

    private FootView footView;

    /**
     * Backing list shared with the adapter; it grows by one page per loadMore.
     */
    private ArrayList<GameGiftBean> gifts = new ArrayList<GameGiftBean>();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // Triggers when the last visible position is within two of the item count and no
            // request is pending, e.g. 11 items and position 9 visible.
            if (giftRequest == null && lastVisibleItem >= totalItemCount - 2) {
                footView.show();
                loadMore();
            }
        }
    };

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);

        // The title is the game name followed by the gift suffix; a missing name extra gives the
        // text "null" before the suffix.
        setTitle(gameName + "礼包");

        recyclerView = (RecyclerView) findViewById(R.id.activity_game_gift_list_recyclerview);

        adapter = new GameGiftAdapter(this, gifts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        footView = new FootView(this, recyclerView);
        // The footer view belongs to FootView, which shows or hides it while pages load.
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_game_gift_list;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_game_gift_list_content;
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The first page always starts at offset 0 with size 10, so a retry after a failure
        // reloads from the top.
        giftRequest = new ProtocolGetGameGift(this, gameId, 0, 10, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GameGiftListActivity.this != null && !GameGiftListActivity.this.isFinishing()) {
                    hideLoadingView();
                    // Clear then add replaces the whole list with the first page.
                    gifts.clear();
                    gifts.addAll(giftRequest.mGameGiftBeanList);

                    adapter.notifyDataSetChanged();

                    // Paging stays on only when the page was full; a page under 10 items marks the
                    // end and removes the listener.
                    if (giftRequest.mGameGiftBeanList.size() >= 10) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }

                    // Reset after the list is updated so the scroll listener sees the new item
                    // count before it can fire again.
                    giftRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (GameGiftListActivity.this != null && !GameGiftListActivity.this.isFinishing()) {
                    showLoadingFailView();
                    giftRequest = null;
                }
            }
        });
        giftRequest.postRequest();
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // Detaching the adapter stops the RecyclerView from holding the adapter and its list.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        giftRequest = null;
        footView = null;
        if (gifts != null) {
            gifts.clear();
            gifts = null;
        }
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retries by showing the loading view and re-running loadData.
        showLoadingView();
        loadData();
    }

    private void loadMore() {
        footView.show();
        // The offset is the number of gifts already shown, e.g. 10 gifts ask for offset 10, size
        // 10.
        giftRequest = new ProtocolGetGameGift(this, gameId, gifts.size(), 10, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (GameGiftListActivity.this != null && !GameGiftListActivity.this.isFinishing()) {
                    footView.hide();

                    gifts.addAll(giftRequest.mGameGiftBeanList);

                    adapter.notifyDataSetChanged();

                    // A full page keeps endless scrolling on; a short page detaches the listener,
                    // so no further request is made.
                    if (giftRequest.mGameGiftBeanList.size() >= 10) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    giftRequest = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (GameGiftListActivity.this != null && !GameGiftListActivity.this.isFinishing()) {
                    // On failure the listener stays attached and the list is kept, so scrolling
                    // near the end again retries the same offset.
                    footView.hide();
                    ToastUtils.showShortToast(GameGiftListActivity.this, "加载失败");
                    giftRequest = null;
                }
            }
        });
        giftRequest.postRequest();
    }

    @Override
    public String setPagerName() {
        return "指定游戏礼包列表";
    }
}
