package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.MoreCommunityAdapter;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Followed-zones header shown as a two-column grid.
 */
public class LayoutMoreCommunityHeader extends LinearLayout implements  ExitActivityObserver.ExitActivityObserverAction {


    private RecyclerView mRecyclerView;
    private MoreCommunityAdapter mAdapter;
    private TextView mTvFollowTitle;

    //关注专区列表
    private ArrayList<MainCommunityHeaderBean> mFollowedCommunityList = new ArrayList<>();
    private Context mContext;

    public LayoutMoreCommunityHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    public void onActivityDestory() {
        // After this runs, setData must not be called: the grid, list and adapter are all null.
        if (mRecyclerView != null){
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
        if (mFollowedCommunityList != null){
            mFollowedCommunityList.clear();
            mFollowedCommunityList = null;
        }
        mAdapter = null;
        ExitActivityObserver.getInst().removeExitActivityObserverAction(mContext,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvFollowTitle = findViewById(R.id.tv_follow_title);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setFocusable(false);
        mAdapter = new MoreCommunityAdapter(mContext,mFollowedCommunityList);
        mAdapter.setFlag(true);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        // The column count of 2 must match the GridLayoutManager span above; spacing is 10dp.
        final MoreCommunityAdapter.GridSpacingItemDecoration spaceDecoration = mAdapter.new GridSpacingItemDecoration(2,DisplayUtils.dip2px(mContext,10),true);
        mRecyclerView.addItemDecoration(spaceDecoration);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Null hides the title and the grid but leaves the old items in the list. An empty list shows
     * the title over an empty grid.
     */
    public void setData(ArrayList<MainCommunityHeaderBean> list){
        if (list != null){
            mRecyclerView.setVisibility(VISIBLE);
            mTvFollowTitle.setVisibility(VISIBLE);
            mFollowedCommunityList.clear();
            mFollowedCommunityList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }else {
            mRecyclerView.setVisibility(GONE);
            mTvFollowTitle.setVisibility(GONE);
        }
    }
}
