/*
 * Shows a game's comments inside a fragment, loading a first page of 15 and further pages of 15 as
 * the user scrolls down. newInstance stores the game id in the arguments, and initView reads it
 * back and builds the adapter with a footer row. loadData replaces the list with page one and
 * attaches or detaches the scroll listener. loadMoreComments appends later pages. commentRequest
 * is non-null while a request is pending, which blocks the scroll listener from starting another.
 */
package com.calvivio.yiwan.activities.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.GameCommentAdapter;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetGameComments;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 游戏评论列表
 *
 */

public class GameContentCommentFragment extends BaseFragment {

    RecyclerView recyclerView;
    private FootView footView;

    private ArrayList<CommentBean.Comments> comments = new ArrayList<>();

    private GameCommentAdapter adapter;
    private ProtocolGetGameComments commentRequest;

    private String gameId;

    /**
     * The id travels in the arguments bundle under the key "gameId", which initView reads back.
     */
    public static GameContentCommentFragment newInstance(String gameId){
        GameContentCommentFragment fragment = new GameContentCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId",gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_smooth_recycler_view;
    }


    @Override
    protected void initView(View view) {
        // Loading, failure and no-data views are placed over the recycler_view_ll container.
        addLoadingView(view, R.id.recycler_view_ll);

        gameId = getArguments().getString("gameId");


        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new GameCommentAdapter(getContext(), comments, gameId);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fetches offset 0 with limit 15 and replaces the whole list. Failures flagged as cache are
     * ignored.
     */
    @Override
    public void loadData(Context context) {
        ProtocolBaseSignWithCache1.IProtocolListener mListener = new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (cache) {
                    return;
                }
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFail();
                commentRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                comments.clear();
                comments.addAll(commentRequest.mCommentBean.getCommentList());
                adapter.notifyDataSetChanged();
                // A full page turns on paging. Any smaller page removes the listener, which also
                // undoes paging left on from an earlier load when a retry brings back fewer items.
                if (comments.size() >= 15){
                    recyclerView.addOnScrollListener(scrollListener);
                }else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                // An empty result shows the "暂无评论" placeholder instead of the list.
                if (comments.size() == 0) {
                    showNoData("暂无评论");
                } else {
                    hideLoading();
                }
                commentRequest = null;
            }
        };

        // Falls back to the context passed in when the fragment has none.
        commentRequest = new ProtocolGetGameComments(getContext() != null ? getContext() : context, gameId, 0, 15, mListener);
        commentRequest.postRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The next page starts at offset comments.size(). For example, 15 loaded requests offset 15,
     * limit 15.
     */
    private void loadMoreComments(){
        footView.show();
        commentRequest = new ProtocolGetGameComments(getContext(),
                gameId,
                comments.size(),
                15,
                new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (cache){
                            return;
                        }
                        if (getContext() == null || ((Activity) getContext()).isFinishing()){
                            return;
                        }
                        footView.hide();
                        ToastUtils.showShortToast(getContext(),"加载失败");
                        commentRequest = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (getContext() == null || ((Activity) getContext()).isFinishing()){
                            return;
                        }
                        if (commentRequest.mCommentBean.getCommentList().size()>0){
                            int startIndex = comments.size();
                            comments.addAll(commentRequest.mCommentBean.getCommentList());
                            adapter.notifyItemRangeInserted(startIndex,commentRequest.mCommentBean.getCommentList().size());
                        }
                        // A full page hides the footer. A page of 1 to 14 leaves the footer as
                        // show() set it and keeps the listener, so a later downward scroll asks
                        // again.
                        if (commentRequest.mCommentBean.getCommentList().size()>=15){
                            footView.invisible();
                        }
                        // Only an empty page ends paging: the listener is removed, a "没有更多数据"
                        // toast appears, and the footer shows no more data.
                        if (commentRequest.mCommentBean.getCommentList().size()==0){
                            recyclerView.removeOnScrollListener(scrollListener);
                            ToastUtils.showShortToast(getContext(),"没有更多数据");
                            footView.showNoMoreData();
                        }
                        commentRequest = null;
                    }
                });
        commentRequest.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager manager = (LinearLayoutManager) GameContentCommentFragment.this.recyclerView.getLayoutManager();
            int count = manager.getItemCount();
            int lastPosition = manager.findLastVisibleItemPosition();
            if (commentRequest != null){
                return;
            }
            // The dy > 0 check means only a downward scroll near the end loads more. For example,
            // count 17 and last visible 15 loads only when scrolling down.
            if (lastPosition >= (count-2)){
                if (dy > 0){
                    loadMoreComments();
                }
            }
        }
    };

    /**
     * Shows the loading view again and refetches the first page.
     */
    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    /**
     * Drops all held references, including the scroll listener. After this, recyclerView, adapter
     * and comments are null.
     */
    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        gameId = null;
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (commentRequest != null) {
            commentRequest = null;
        }
        footView = null;
        adapter = null;
        if (comments != null) {
            comments.clear();
            comments = null;
        }
        scrollListener = null;
    }

    @Override
    public String setPagerName() {
        return "游戏内容-评论";
    }
}
