/*
 * Shows a paged list of community posts in a RecyclerView, with a footer view that reports
 * loading, load failure and end of data. loadData fetches the first page of 15 from offset 0, and
 * loadMorePosts fetches the next pages. Both requests add has_relation_id=1 to the request
 * parameters. The scroll listener is attached only once the first page has items. It then drives
 * paging through checkLoadMore and tells the parent ActivityFragment to hide or show its own
 * views. postProtocol doubles as an in-flight marker: it is set when a request starts and nulled
 * in the callbacks, and checkLoadMore only starts a request while it is null.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.GameActivityAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.Map;

public class GameActivityFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter, so appending here and calling notifyDataSetChanged updates the
     * list; its size is the offset of the next page.
     */
    private ArrayList<MainCommunityBean> postList = new ArrayList<>();
    private GameActivityAdapter adapter;
    private FootView footView;
    private ProtocolCommunityPostList postProtocol;

    /**
     * Casts the parent fragment to ActivityFragment, so this fragment must be nested inside one.
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            ((ActivityFragment) GameActivityFragment.this.getParentFragment()).onHide();
        }

        @Override
        public void onShow() {
            ((ActivityFragment) GameActivityFragment.this.getParentFragment()).onShow();
        }
    };

    /**
     * 加载更多帖子
     */
    private void loadMorePosts() {

        // The offset is the number of posts already held, e.g. after two full pages of 15 the
        // request starts at 30.
        postProtocol = new ProtocolCommunityPostList(getActivity(), postList.size(), 15, 4, 0, "create_time",
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // An empty page means the end; the footer's no-more-data view then
                            // becomes visible, and checkLoadMore stops requesting.
                            if (postProtocol.mData.size() > 0) {
                                postList.addAll(postProtocol.mData);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showLongToast(getActivity(), "没有更多数据了");
                                footView.showNoMoreData();
                            }
                        }
                        // Clearing the marker lets the next scroll start another page.
                        postProtocol = null;
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        // Tapping the failed footer shows it as loading again and repeats the same
                        // page request.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footView.show();
                                loadMorePosts();
                            }
                        });
                        postProtocol = null;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = super.getParams();
                map.put("has_relation_id", "1");
                return map;
            }
        };
        postProtocol.postRequest();
    }


    private void checkLoadMore(int dy) {
        // After the no-more-data view is visible, scrolling never starts another request.
        if (footView != null && footView.getNoDataView() != null && footView.getNoDataView().getVisibility() == View.VISIBLE) {
            return;
        }

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        int position = manager.findLastVisibleItemPosition();
        // Fires when the last visible position is within two of the item count, e.g. with 16 items
        // at position 14 or later, and only if no request is pending.
        if (postProtocol == null && position >= count - 2) {
            footView.show();
            loadMorePosts();
        }
    }

    @Override
    public void loadData(Context context) {
        postProtocol = new ProtocolCommunityPostList(getActivity(), 0, 15, 4, 0, "create_time",
                new ProtocolBaseSignWithCache1.IProtocolListener() {

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            hideLoading();
                            if (postProtocol.mData.size() > 0) {
                                postList.addAll(postProtocol.mData);
                                adapter.notifyDataSetChanged();
                                // The scroll listener is attached only after a non-empty first
                                // page, so an empty list never pages or hides the parent's views.
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                // An empty first page shows a message instead of the list.
                                showNoData("暂时没有活动");
                            }
                        }
                        postProtocol = null;
                    }

                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        showLoadFail();
                        postProtocol = null;
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = super.getParams();
                map.put("has_relation_id", "1");
                return map;
            }
        };
        postProtocol.postRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already false while the base class's onCreate
        // runs.
        mIsAllowedPreload = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.game_activity_list_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.game_activity_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameActivityAdapter(getActivity(), postList);
        footView = new FootView(getContext(), recyclerView);
        // The footer view from FootView becomes the adapter's footer row, so its states appear
        // below the last post.
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String setPagerName() {
        return "游戏活动";
    }

    /**
     * Counts scrolling only in the direction that would change the current state, and fires once
     * the count passes 20 pixels.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;
        private int scrolledOffset = 0;
        private boolean visible = true;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            checkLoadMore(dy);

            // Trace: while visible with dy of 8 per event, the offset reaches 8, 16 and 24; on the
            // fourth event 24 > 20 hides, and the offset resets to 0.
            if (scrolledOffset > HIDE_THRESHOLD && visible) {
                onHide();
                visible = false;
                scrolledOffset = 0;
            } else if (scrolledOffset < -HIDE_THRESHOLD && !visible) {
                onShow();
                visible = true;
                scrolledOffset = 0;
            }
            // Movement against the pending change is ignored rather than subtracted, so a short
            // reverse scroll does not cancel progress.
            if (visible && dy > 0 || !visible && dy < 0) {
                scrolledOffset += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }
}
