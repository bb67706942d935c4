/*
 * Shows one tag's game list in a RecyclerView and pages through it. loadData starts a cache-backed
 * GET, and tagsGameCacheListener fills the shared dataList first from the cached copy and then
 * from the fresh reply. The scroll listener is attached only when a full first page arrives. After
 * that, scrolling near the end calls loadMore, which appends 15 rows at a time from offset
 * dataList.size(). The two request fields also act as in-flight flags, so no page request starts
 * while either one is non-null.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.CrackGameAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolTagsGameList;
import com.calvivio.yiwan.protocol.get.ProtocolTagsGameListGet;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class CrackGameFragment extends BaseFragment {

    /**
     * Argument keys that initView reads, so the fragment must be created with a Bundle that holds
     * them.
     */
    public static final String EXTRA_TYPE = "game_type";
    public static final String EXTRA_TYPE_NAME = "game_type_name";

    /**
     * The adapter is built on this same list object, so every change to it here is followed by a
     * notify call on adapter.
     */
    ArrayList<BaseGameInfoBean> dataList = new ArrayList<>();

    RecyclerView recyclerView;

    CrackGameAdapter adapter;

    private LinearLayoutManager layoutManager;

    private FootView footView;

    private int gameType;
    private String gameTypeName;

    /**
     * Non-null while a page request is pending; the callbacks set it back to null, which lets
     * scroll loading start again.
     */
    private ProtocolTagsGameList tagsGameRequest;

    /**
     * Non-null from loadData until onLoadFail, onLoadUpdate or onFinish clears it; while it is
     * set, scrolling does not start loadMore.
     */
    ProtocolTagsGameListGet tagsGameCacheRequest;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy < 0) {
                //向上滑不加载更多
                return;
            }
            final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            // Loads when the last visible position is within two of the adapter's item count. For
            // example, with 16 items, position 14 triggers it (14 + 2 = 16) but position 13 does
            // not.
            if (lastVisibleItemPosition + 2 >= adapter.getItemCount()) {
                // Both fields must be null, so only one request runs at a time and repeated scroll
                // events while waiting are ignored.
                if (tagsGameRequest == null && tagsGameCacheRequest == null) {
                    // 显示加载更多
                    footView.show();
                    loadMore();
                }
            }
        }
    };

    private void loadMore() {
        // Requests 15 rows starting at the current row count, so after a 10-row first page the
        // next call asks for rows from offset 10.
        tagsGameRequest = new ProtocolTagsGameList(getContext(), gameType, dataList.size(), 15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        // A failure that carries the cache flag returns here and leaves the footer
                        // as it is.
                        if (cache) {
                            return;
                        }

                        if (getActivity() == null || getActivity().isFinishing()) {
                            // 当前界面已关闭
                            return;
                        }
                        //获取数据失败
                        footView.hide();

                        // The footer turns into a retry control; a tap shows the loading footer
                        // and calls loadMore again with the same offset, because dataList was not
                        // changed.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMore();
                            }
                        });
                        // Clearing the field lets either the retry tap or further scrolling start
                        // the next attempt.
                        tagsGameRequest = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            // 当前界面已关闭
                            return;
                        }
                        int origDataCount = dataList.size();//旧数据的长度
                        // Inserted rows start at the old size; the adapter has no header row.
                        int positionStart = origDataCount;  //添加的数据在adapter里的开始位置
                        // The loading footer is hidden before the row count is checked, so it goes
                        // away both when rows are appended and when the page is empty.
                        footView.invisible();
                        if (tagsGameRequest.mDataList.size() > 0) {
                            dataList.addAll(tagsGameRequest.mDataList);
                            // Only the appended range is announced; for example, an old size of 25
                            // plus 15 new rows marks positions 25 to 39 as inserted.
                            adapter.notifyItemRangeInserted(positionStart, tagsGameRequest.mDataList.size());

                        } else {
                            // An empty page ends paging: the footer shows the end state and the
                            // scroll listener is removed, so loadMore does not run again until a
                            // full first page reattaches it.
                            if (tagsGameRequest.mDataList.size() < 15) {
                                footView.showNoMoreData();
                                recyclerView.removeOnScrollListener(scrollListener);
                                ToastUtils.showLongToast(getContext(), "没有更多数据了");
                            }
                        }
                        // Reset in both branches so the next scroll can request the following
                        // page.
                        tagsGameRequest = null;
                    }
                });

        tagsGameRequest.postRequest();
    }


    private void loadFirstPage() {

        tagsGameRequest = new ProtocolTagsGameList(getContext(), gameType, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // 当前界面已关闭
                    return;
                }
                tagsGameRequest = null;
                showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // 当前界面已关闭
                    return;
                }
                if (tagsGameRequest.mDataList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(tagsGameRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    if (tagsGameRequest.mDataList.size() >= 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    //没有数据
                    showNoData("暂无数据");
                }
                tagsGameRequest = null;
            }
        });
        tagsGameRequest.postRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the value that onSaveInstanceState stores under the key "type".
            gameType = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", gameType);
    }

    @Override
    public String setPagerName() {
        // Null until initView has read the arguments.
        return gameTypeName;
    }

    @Override
    protected void initView(View view) {
        // getArguments() must be non-null here; if the EXTRA_TYPE key is missing, Bundle.getInt
        // yields 0.
        gameType = getArguments().getInt(EXTRA_TYPE);
        gameTypeName = getArguments().getString(EXTRA_TYPE_NAME);
        addLoadingView(view, R.id.crack_game_tab_cache_crack_game_tab_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.crack_game_tab_rv_crack_game_tab);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Built after gameTypeName is read, because the adapter's label string includes
        // setPagerName().
        adapter = new CrackGameAdapter(getContext(), dataList, "修改版-tab" + setPagerName());

        // FootView is tied to recyclerView and its view is given to the adapter as the footer;
        // loadMore's callbacks switch it between the loading, failed and end states.
        footView = new FootView(getContext(), recyclerView);

        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cache_update_tab;
    }

    @Override
    public void loadData(Context context) {
        // Because the request is stored first, loadMore stays blocked until one of the listener
        // callbacks clears the field.
        tagsGameCacheRequest = new ProtocolTagsGameListGet(getContext(), gameType, tagsGameCacheListener);
        // The GET is paired with a ProtocolTagsGameList for offset 0 and 10 rows that has no
        // listener of its own, so results come back only through tagsGameCacheListener.
        tagsGameCacheRequest.setProtocolBaseSign(new ProtocolTagsGameList(getContext(), gameType, 0, 10, null));
        tagsGameCacheRequest.getRequest();
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Puts the loading view back before the new request, replacing the failure state.
        showLoading();
        loadData(getContext());
    }

    /**
     * Cache listener that fills the fragment's list from tagsGameCacheRequest.
     */
    final ProtocolGetBaseSignWithCache.IProtocolCacheListener tagsGameCacheListener = new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
        @Override
        public void onLoadFail(int state, String msg, boolean isCache) {
            // Every callback here checks that the hosting activity is still alive before it
            // touches fields or views.
            if (getActivity() != null && !getActivity().isFinishing()) {
                tagsGameCacheRequest = null;
                // A failed cache read leaves the screen as it is; only a failed live load shows
                // the failure state.
                if (!isCache) {
                    showLoadFail();
                }
            }
        }

        @Override
        public void onLoadCacheSuccess(String data) {
            // The request field is kept here, so paging stays blocked until the fresh reply or
            // onFinish clears it.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (tagsGameCacheRequest.mDataList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(tagsGameCacheRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    // A full 10-row page, matching the count set in loadData, suggests more rows
                    // exist, so the listener is attached; removing it first keeps it registered
                    // only once. A shorter page means the list is complete, so scrolling loads
                    // nothing.
                    if (tagsGameCacheRequest.mDataList.size() >= 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    showNoData("暂无数据");
                }
            }
        }

        @Override
        public void onLoadUpdate(String data) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (tagsGameCacheRequest.mDataList.size() > 0) {
                    // The fresh reply replaces whatever the cached copy put into dataList.
                    dataList.clear();
                    dataList.addAll(tagsGameCacheRequest.mDataList);
                    adapter.notifyDataSetChanged();
                    if (tagsGameCacheRequest.mDataList.size() >= 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    hideLoading();
                } else {
                    showNoData("暂无数据");
                }
                // Cleared after the fresh reply so that scroll paging can begin.
                tagsGameCacheRequest = null;
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Clears the in-flight flag when the request ends, even if no update arrived.
                tagsGameCacheRequest = null;
            }
        }
    };
}
