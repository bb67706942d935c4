/*
 * Shows one room's games as a list that pages as it scrolls. setRoomInfo stores the room, builds a
 * fresh adapter and reloads a tab that is already showing. loadData fetches the first page, and
 * showFirstPage fills dataList and turns on paging when the page is full. Scrolling near the end
 * calls loadMore, which asks for the next rows from the current list size. firstPageRequest and
 * moreRequest are non-null while their loads run. Every callback checks the room it was started
 * for against roomId, so answers for an earlier room change nothing.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.CrackGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.GameRoomTitleBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolGetBaseWithCache;
import com.calvivio.yiwan.protocol.ProtocolHomeTitleInsideList;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTitleInsideListGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Games of one room (游戏厅) tab. The room comes from setRoomInfo / updateRoom; its games are the
 * games of the column with the room's id: first page through the json mirror with the post
 * request as fallback (10 rows), further pages of 10 when the list is scrolled to its end.
 */
public class GameRoomListFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;

    /**
     * The room fields are never null, so the equals checks in the callbacks cannot throw.
     */
    private String pId = "";
    private String roomId = "";
    private String roomName = "";

    /**
     * The fragment owns this list and hands it to each adapter that attachAdapter builds, so
     * loaded rows survive an adapter swap.
     */
    private ArrayList<BaseGameInfoBean> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CrackGameAdapter adapter;
    private FootView footView;

    /**
     * Non-null while a first-page load runs. The scroll listener starts no next page until it is
     * null.
     */
    private ProtocolHomeTitleInsideListGet firstPageRequest;
    /**
     * Non-null while a next page loads, so repeated scroll events start only one request.
     */
    private ProtocolHomeTitleInsideList moreRequest;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can start loading.
            if (dy <= 0) {
                return;
            }
            // with 12 rows, last visible position 10 asks for the next page
            if (layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()) {
                // No page is requested while either load is still in flight.
                if (firstPageRequest == null && moreRequest == null) {
                    footView.show();
                    loadMore();
                }
            }
        }
    };

    /**
     * Sets the room shown by this tab. A tab that has already loaded shows the new room at once.
     */
    public void setRoomInfo(String pId, String roomId, String roomName) {
        this.pId = pId == null ? "" : pId;
        this.roomId = roomId == null ? "" : roomId;
        this.roomName = roomName == null ? "" : roomName;
        // Before initView the views do not exist; initView then builds the adapter with the name
        // stored here.
        if (recyclerView != null && adapter != null) {
            attachAdapter();
        }
        // Reloads only after the view exists and the tab has been shown.
        if (isHasCreateView() && isHasShowed()) {
            reload();
        }
    }

    /**
     * Switches to a room picked in the room popup, shown under the given name.
     */
    public void updateRoom(GameRoomTitleBean room, String name) {
        setRoomInfo(room.pId, room.id, name);
    }

    /**
     * Clears the rows, the paging listener and the footer, so the new room starts empty and cannot
     * page before its first page arrives.
     */
    private void reload() {
        firstPageRequest = null;
        moreRequest = null;
        dataList.clear();
        adapter.notifyDataSetChanged();
        recyclerView.removeOnScrollListener(scrollListener);
        footView.hide();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        if (TextUtils.isEmpty(roomId)) {
            // no room in this group yet
            showNoData("暂无数据");
            return;
        }
        // Captures the room this request is for. After a switch from room A to room B, every
        // answer for A fails the equals check and is ignored.
        final String requestRoom = roomId;
        firstPageRequest = new ProtocolHomeTitleInsideListGet(getContext(), roomId, "1", new ProtocolGetBaseWithCache.CacheListener() {
            @Override
            public void onFinish() {
                // an answer for a room no longer shown is dropped
                if (requestRoom.equals(roomId)) {
                    // Clearing the in-flight marker allows scroll paging again.
                    firstPageRequest = null;
                }
            }

            @Override
            public void onLoadUpdate(List<Object> list) {
                if (requestRoom.equals(roomId)) {
                    showFirstPage();
                }
            }

            @Override
            public void onLoadFail(int errNo, String message, boolean useCache) {
                // A failure while cached data is in use changes nothing; only a failure without
                // cache shows the fail view.
                if (getActivity() == null || getActivity().isFinishing() || useCache || !requestRoom.equals(roomId)) {
                    return;
                }
                showLoadFail();
            }

            @Override
            public void onLoadCacheSuccess(List<Object> list) {
                if (requestRoom.equals(roomId)) {
                    showFirstPage();
                }
            }
        });
        // The fallback post request asks for offset 0 and PAGE_SIZE rows, the same first page.
        firstPageRequest.setProtocolBase(new ProtocolHomeTitleInsideList(getContext(), roomId, null, 0, PAGE_SIZE, null));
        firstPageRequest.getRequest();
    }

    private void showFirstPage() {
        // This reads mDataList from firstPageRequest, so it does nothing once the request has been
        // cleared or the activity is gone.
        if (getActivity() == null || getActivity().isFinishing() || firstPageRequest == null) {
            return;
        }
        ArrayList<BaseGameInfoBean> page = firstPageRequest.mDataList;
        if (page.size() > 0) {
            dataList.clear();
            dataList.addAll(page);
            adapter.notifyDataSetChanged();
            // a full page means there may be more
            if (page.size() >= PAGE_SIZE) {
                // For example, 10 rows turn paging on, while 7 rows turn it off because the room
                // has no more.
                recyclerView.addOnScrollListener(scrollListener);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            hideLoading();
        } else {
            showNoData("暂无数据");
        }
    }

    private void loadMore() {
        final String requestRoom = roomId;
        // The offset is the number of rows already loaded. After two pages it is 20, so this asks
        // for rows 20 to 29.
        moreRequest = new ProtocolHomeTitleInsideList(getContext(), roomId, null, dataList.size(), PAGE_SIZE, new ProtocolBase.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || getActivity().isFinishing() || moreRequest == null || !requestRoom.equals(roomId)) {
                    return;
                }
                ArrayList<BaseGameInfoBean> page = moreRequest.mDataList;
                if (page.size() > 0) {
                    // The inserted range starts after the adapter's header rows: with one header
                    // and 20 rows, 10 new rows go in at positions 21 to 30.
                    int start = dataList.size() + adapter.getHeaderCount();
                    dataList.addAll(page);
                    adapter.notifyItemRangeInserted(start, page.size());
                    footView.invisible();
                }
                // A short page, an empty one included, ends paging and shows the no-more-data
                // footer.
                if (page.size() < PAGE_SIZE) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.showNoMoreData();
                }
                // The marker is cleared only after the rows are in place, so scroll events during
                // the update start no new request.
                moreRequest = null;
            }

            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (getActivity() == null || getActivity().isFinishing() || !requestRoom.equals(roomId)) {
                    return;
                }
                // The marker is cleared before the retry footer appears, so its click can start
                // loadMore again.
                moreRequest = null;
                ToastUtils.showShortToast(getContext(), errorMsg);
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        footView.show();
                        loadMore();
                    }
                });
            }
        });
        moreRequest.postRequest();
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.game_room_list_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.game_room_list_rv);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        footView = new FootView(getContext(), recyclerView);
        attachAdapter();
    }

    /** A new adapter for the list, so its rows carry the current room's name. */
    private void attachAdapter() {
        adapter = new CrackGameAdapter(getContext(), dataList, "游戏厅-" + roomName);
        // Each new adapter gets the same footer view, so the footer state survives a room switch.
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_room_list;
    }

    @Override
    public String setPagerName() {
        return roomName;
    }

    @Override
    protected void retryLoad() {
        // Retries the first page for the current room, behind the loading view.
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        // With the request references dropped, late first-page answers and next-page successes
        // return early instead of touching the list.
        firstPageRequest = null;
        moreRequest = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        dataList.clear();
    }
}
