/*
 * Paged search results for one zone. setDatas fills the first page and decides whether
 * scroll-based loading is active. The scroll listener requests the next page when the list nears
 * its end, and the callbacks either append the results or show a retry footer. The protocol field
 * doubles as an in-flight guard: it is non-null while a request is pending and is cleared by both
 * callbacks. Paging stops once a page returns fewer than 15 items.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.MainCommunityAdapter;
import com.calvivio.yiwan.bean.MainCommunityBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityPostList;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;

public class LayoutSearchZoneResultView extends LinearLayout {

    private View mView;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    private MainCommunityAdapter mAdapter;

    private FootView mFootView;

    private Context mContext;

    /**
     * List shared with the adapter and mutated in place, so notify calls reflect its current
     * contents.
     */
    private ArrayList<MainCommunityBean> mItemShow = new ArrayList<>();// 数据依次往后添加

    /**
     * Non-null only while a next-page request is in flight. The scroll listener checks it to avoid
     * sending duplicate requests.
     */
    private ProtocolCommunityPostList mProtocolCommunityPostList;

    /**
     * Set to true when a request starts and cleared by either callback; exposed through
     * getIsLoadingMore.
     */
    private boolean mIsLoadingMore;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Query parameters captured by setDatas and reused for every next-page request.
     */
    private String mKeyword;

    private int mZoneId;

    public LayoutSearchZoneResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public boolean getIsLoadingMore() {
        return mIsLoadingMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mView = findViewById(R.id.layout_background);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_zone_list_result);
        // 刷新过程中拦截列表的触摸事件
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the refresh layout is refreshing, touches on the list are consumed so it
                // cannot be scrolled or tapped.
                if (mSwipeRefreshLayout != null &&
                        mSwipeRefreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MainCommunityAdapter(mContext, mItemShow);

        mFootView = new FootView(mContext, mRecyclerView);
        mAdapter.setFooterView(mFootView.getView());

        mRecyclerView.setAdapter(mAdapter);
    }

    public void setDatas(ArrayList<MainCommunityBean> beans, int zoneId, String keyword,
                         SwipeRefreshLayout swipeRefreshLayout) {
        // Stored even when beans is empty, so the touch blocking above still works.
        mSwipeRefreshLayout = swipeRefreshLayout;
        // An empty first page keeps the previous results, keyword and zone.
        if (beans.size() > 0) {
            mKeyword = keyword;
            mZoneId = zoneId;
            mItemShow.clear();
            mItemShow.addAll(beans);
            // A full page of 15 suggests more results may exist. Removing the listener before
            // adding it prevents double registration when setDatas runs again.
            if (mItemShow.size() >= 15) {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            } else {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
            }
            mAdapter.setmKeyword(keyword);
            mAdapter.notifyDataSetChanged();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls (dy > 0) can trigger loading.
            if (dy <= 0) {
                return;
            }

            // Loads when the last visible position plus two reaches the adapter count. For
            // example, with 17 items, position 15 gives 17 >= 17. The null check blocks a second
            // request while one is pending.
            if (mLinearLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount() &&
                    mProtocolCommunityPostList == null) {
                getMoreData();
            }

        }
    };

    private void getMoreData() {
        mFootView.show();
        mIsLoadingMore = true;
        // The offset is the number of items already shown, and the page size is 15.
        mProtocolCommunityPostList = new ProtocolCommunityPostList(mContext, mZoneId, mKeyword,
                mItemShow.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Callbacks do nothing once the hosting Activity is finishing, and the in-flight
                // guard then stays set. The cast assumes the context is an Activity.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    // Retry calls getMoreData again with the same offset, because no items were
                    // added.
                    mFootView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMoreData();
                        }
                    });
                    mIsLoadingMore = false;
                    mProtocolCommunityPostList = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    // The insert position is taken before appending and shifted by the header
                    // count. For example, 15 items with one header gives 16.
                    int startPosition = mItemShow.size() + mAdapter.getHeaderCount();

                    mIsLoadingMore = false;
                    if (mProtocolCommunityPostList.mData.size() > 0) {
                        mItemShow.addAll(mProtocolCommunityPostList.mData);
                        mAdapter.setmKeyword(mKeyword);
                        mAdapter.notifyItemRangeInserted(startPosition, mProtocolCommunityPostList.mData.size());
                        mFootView.invisible();
                    }
                    // A short page, including an empty one, ends paging: the listener is removed,
                    // the footer shows the end state and a toast is shown.
                    if (mProtocolCommunityPostList.mData.size() < 15) {
                        mRecyclerView.removeOnScrollListener(mOnScrollListener);
                        mFootView.showNoMoreData();
                        ToastUtils.showLongToast(mContext, "没有更多数据了");
                    }
                    // Cleared last because the checks above read this object's mData.
                    mProtocolCommunityPostList = null;
                }
            }


        });
        mProtocolCommunityPostList.postRequest();
    }
}
