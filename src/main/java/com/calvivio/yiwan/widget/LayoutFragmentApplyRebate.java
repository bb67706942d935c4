/*
 * Shows a list of rebate application records in a RecyclerView. The list has a footer holding a
 * horizontally laid out strip of recommended games inside an ObservableScrollView. onFinishInflate
 * wires the adapter, the footer and both scroll listeners, so setLocalData and setRecommentData
 * work only after inflation. Scroll events from the RecyclerView and from the footer's scroll view
 * feed one shared counter. When that counter passes a threshold, the registered OnScrollState is
 * told to hide or show its controls.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.ApplyRebateAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.view.ObservableScrollView;

import java.util.ArrayList;

public class LayoutFragmentApplyRebate extends FrameLayout implements ObservableScrollView.onScrollListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ApplyRebateAdapter mAdapter;

    public LayoutFragmentApplyRebate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * True when the last setRecommentData call supplied at least one game; false before any call.
     */
    public boolean hasRecomment() {
        if (mRecommentData.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter receives mLocalBTGameList, a field that is never reassigned, and
        // setLocalData refills that same list in place before notifying.
        mAdapter = new ApplyRebateAdapter(getContext(), mLocalBTGameList);
        // The footer row takes its layout params from the RecyclerView but is not attached to it;
        // the adapter receives it through setFooterView.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_rebate_list_item, mRecyclerView,
                false);
        mScrollView = (ObservableScrollView) footerView.findViewById(R.id.game_detail8_scroll_view);
        mScrollView.setScrollListener(this);
        mFooterLayout = (LinearLayout) footerView.findViewById(R.id.apply_rebate_top_list);
        mAdapter.setFooterView(footerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }


    @Override
    public void scrollOritention(int oritention) {

    }

    @Override
    public void onScrolled(int change) {
        // Hysteresis shared with the RecyclerView listener: the check runs before this event's
        // change is added. With controls visible and changes of 8, 8, 8, 8, the sum reaches 24 on
        // the third call, and hide fires on the fourth, resetting the sum to 0.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            if (mOnScrollStateListener != null) {
                mOnScrollStateListener.hide();
            }
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            if (mOnScrollStateListener != null) {
                mOnScrollStateListener.show();
            }
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only movement toward a toggle is summed: forward scrolling while visible, backward while
        // hidden. Movement the other way leaves the sum as it is rather than reducing it.
        if ((controlsVisible && change > 0) || (!controlsVisible && change < 0)) {
            scrolledDistance += change;
        }
    }

    public void setLocalData(ArrayList<ApplyRebateRecordBean> data) {
        mLocalBTGameList.clear();
        mLocalBTGameList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }


    public void setOnScrollStateListener(OnScrollState onScrollStateListener) {
        mOnScrollStateListener = onScrollStateListener;
    }

    public interface OnScrollState {
        void show();

        void hide();
    }


    public void setRecommentData(ArrayList<BaseGameInfoBean> data) {
        mRecommentData.clear();
        mRecommentData.addAll(data);
        // Walks backward so removing a child does not shift the indices still to visit; only
        // LayoutApplyRebateItem children are removed, and other footer children stay.
        for (int i = mFooterLayout.getChildCount() - 1; i >= 0; i--) {
            if (mFooterLayout.getChildAt(i) instanceof LayoutApplyRebateItem) {
                mFooterLayout.removeViewAt(i);
            }
        }
        Log.e("TAG", "mRecommentData.size()=" + mRecommentData.size());
        for (int i = 0; i < mRecommentData.size(); i++) {
            LayoutApplyRebateItem layout = (LayoutApplyRebateItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_rebate_item, null, false);
            layout.setData(mRecommentData.get(i), i);
            mFooterLayout.addView(layout);
        }
        mAdapter.notifyDataSetChanged();

    }


    private ObservableScrollView mScrollView;
    private LinearLayout mFooterLayout;
    private static final int HIDE_THRESHOLD = 20;
    /**
     * Scroll accumulated since the last hide or show, in the direction that would toggle; reset to
     * 0 on each toggle.
     */
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private ArrayList<BaseGameInfoBean> mRecommentData = new ArrayList<>();
    private OnScrollState mOnScrollStateListener = null;
    private ArrayList<ApplyRebateRecordBean> mLocalBTGameList = new ArrayList<>();

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Same rule as the ObservableScrollView callback, fed with the vertical change dy.
            // Both write the same scrolledDistance and controlsVisible, so scrolling in either
            // place adds to one sum.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                if (mOnScrollStateListener != null) {
                    mOnScrollStateListener.hide();
                }
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                if (mOnScrollStateListener != null) {
                    mOnScrollStateListener.show();
                }
                controlsVisible = true;
                scrolledDistance = 0;
            }

            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }
    };
}
