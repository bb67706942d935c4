/*
 * Shows the list of downloading games in a RecyclerView, or an empty view in its place when the
 * list is empty. setDownloadingBean must run first, because it creates the adapter that removeItem
 * and addItem notify. On activity exit, for which this view registers in its constructor, the
 * adapter is detached and the view fields are dropped, so no method here should be called after
 * that.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.adapter.DownloadingAdapter;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

public class DownloadManagerDownloadingLayout extends RelativeLayout implements ExitActivityObserver.ExitActivityObserverAction {
    private Context mContext;
    private DownloadingAdapter mDownloadingAdapter;
    private RecyclerView mRecyclerView;
    private View mNoneView;

    public DownloadManagerDownloadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    public void setDownloadingBean(ArrayList<DownloadGameInfoBean> downloadingBeans) {
        // Each call makes a new adapter over the given list instead of updating the old one.
        mDownloadingAdapter = new DownloadingAdapter(getContext(), downloadingBeans);
        mRecyclerView.setAdapter(mDownloadingAdapter);

        if (downloadingBeans.size() > 0) {
            mNoneView.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
        } else {
            mRecyclerView.setVisibility(GONE);
            mNoneView.setVisibility(VISIBLE);
        }
    }

    public void removeItem(int pos) {
        // The caller must already have removed the entry from the list, so this count is the new
        // size: removing the only item gives 0 and shows the empty view.
        if (mDownloadingAdapter.getItemCount() > 0) {
            mNoneView.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
        } else {
            mRecyclerView.setVisibility(GONE);
            mNoneView.setVisibility(VISIBLE);
        }
        try {
            // Any exception from the notify is printed and swallowed, and the visibility above has
            // already been updated by then.
            mDownloadingAdapter.notifyItemRemoved(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItem(int pos) {
        // Assumes the caller has already inserted the entry at pos, so the list is not empty and
        // the empty view can be hidden without a check.
        mNoneView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        mDownloadingAdapter.notifyItemInserted(pos);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_download_downloading);
        mNoneView = findViewById(R.id.layout_none_view);
        mNoneView.setBackgroundResource(R.color.white);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


    }

    @Override
    public void onActivityDestory() {
        if (mRecyclerView != null) {
            // Setting the adapter to null detaches it from the RecyclerView before the references
            // are dropped.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        mDownloadingAdapter = null;
        mNoneView = null;
    }
}
