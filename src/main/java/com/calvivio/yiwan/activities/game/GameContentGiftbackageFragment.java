/*
 * Shows a game's gift packages in a RecyclerView, loading them 15 at a time. loadData fetches the
 * first page from offset 0 and replaces the list. If that page is full, a scroll listener is
 * attached, and scrolling near the bottom calls requestGifts with the current list size as the
 * offset. giftProtocol is non-null only while a request is pending, which keeps requests from
 * overlapping. An empty page detaches the listener and shows the no-more footer.
 */
package com.calvivio.yiwan.activities.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterGameContentGiftbackage;
import com.calvivio.yiwan.bean.GameGiftBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetGameGift;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 游戏内容-礼包Fragment
 */
public class GameContentGiftbackageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AdapterGameContentGiftbackage adapter;
    private String gameId;
    /**
     * The same list object is handed to the adapter in initView, so each change here is followed
     * by a notify call on the adapter.
     */
    private ArrayList<GameGiftBean> gifts = new ArrayList<>();
    private FootView footView;
    /**
     * Also serves as the in-flight marker: each callback that runs past its early return sets it
     * back to null, and the scroll listener starts a new page only when it is null.
     */
    ProtocolGetGameGift giftProtocol;

    /**
     * The game id goes into the arguments bundle and is read back in initView, so the fragment
     * should be created through this factory.
     */
    public static GameContentGiftbackageFragment newInstance(String gameId) {
        GameContentGiftbackageFragment fragment = new GameContentGiftbackageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData(Context context) {
        // Requests the first page: offset 0, page size 15.
        giftProtocol = new ProtocolGetGameGift(getContext(), gameId, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Skips all UI work once the host is gone or the activity is finishing.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFail();
                giftProtocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // Clearing before adding makes a retry replace the list instead of appending
                // duplicates.
                gifts.clear();
                gifts.addAll(giftProtocol.mGameGiftBeanList);
                adapter.notifyDataSetChanged();
                hideLoading();
                if (gifts.size() == 0) {
                    showNoData("暂无礼包");
                }
                giftProtocol = null;
                // A full page of 15 suggests more may exist; a shorter page means paging never
                // starts.
                if (gifts.size() >= 15) {
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
        });
        giftProtocol.postRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // This runs before loadData, which relies on gameId and adapter being set here.
        gameId = getArguments().getString("gameId");
        addLoadingView(rootView, R.id.contetn_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        footView = new FootView(getContext(), recyclerView);
        adapter = new AdapterGameContentGiftbackage(getContext(), gifts, gameId);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Shows the loading state again before the same first-page request is repeated.
        showLoading();
        loadData(getContext());
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the fragment's own recyclerView field rather than the parameter.
            LinearLayoutManager layoutManager = (LinearLayoutManager) GameContentGiftbackageFragment.this.recyclerView.getLayoutManager();
            int count = layoutManager.getItemCount();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if (giftProtocol == null) {
                // Only a downward scroll that reaches within two rows of the end loads more. For
                // example, with 17 rows and last visible position 15, 15 >= 15 triggers a request.
                if (lastPos >= count - 2 && dy > 0) {
                    requestGifts();
                }
            }
        }
    };

    private void requestGifts() {
        footView.show();
        // The offset is the number already loaded, e.g. 15 after the first page.
        giftProtocol = new ProtocolGetGameGift(getContext(), gameId, gifts.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                footView.hide();
                ToastUtils.showShortToast(getContext(), "加载失败");
                giftProtocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                footView.invisible();
                // The new rows start at the old size. With 15 gifts and a page of 15, rows 15 to
                // 29 are inserted.
                int oldLen = gifts.size();
                gifts.addAll(giftProtocol.mGameGiftBeanList);
                if (giftProtocol.mGameGiftBeanList.size() > 0) {
                    adapter.notifyItemRangeInserted(oldLen, giftProtocol.mGameGiftBeanList.size());
                } else {
                    // An empty page ends paging, so further scrolling sends no more requests.
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showShortToast(getContext(), "没有更多礼包");
                    footView.showNoMoreData();
                }
                giftProtocol = null;
            }
        });
        giftProtocol.postRequest();
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // Drops view, adapter, request and data references when the fragment is torn down.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (giftProtocol != null) {
            giftProtocol = null;
        }
        adapter = null;
        if (gifts != null) {
            gifts.clear();
            gifts = null;
        }
        gameId = null;
        footView = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_content_recyclerview;
    }

    @Override
    public String setPagerName() {
        return "游戏内容-礼包";
    }
}
