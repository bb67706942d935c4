/*
 * Shows hot search entries in a four-column grid backed by AdapterSearchMainLayout. The click
 * listener is a static field set through setListener, so all instances share it. setData copies
 * the entries into the adapter's list and hands the adapter whatever listener is current at that
 * moment, so setListener must come first to take effect.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.AdapterSearchMainLayout;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.observer.ExitActivityObserver;

import java.util.ArrayList;

public class LayoutSearchMainHotView extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private RecyclerView mRecyclerView;
    private AdapterSearchMainLayout mAdapter;
    private ArrayList<HotSearchBean> mDatas = new ArrayList<>();
    /**
     * Static, so a listener set for one instance is seen by all of them until replaced or cleared.
     */
    private static OnClickItemListener mOnClickItemListener;

    public LayoutSearchMainHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    @Override
    public void onActivityDestory() {
        mAdapter = null;
        mRecyclerView = null;
        // Clears the shared static listener, which also removes it for any other instance that
        // later calls setData.
        mOnClickItemListener = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_search_main_hot_view_m_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        mAdapter = new AdapterSearchMainLayout(getContext(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    public static void setListener(OnClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    public void setData(ArrayList<HotSearchBean> datas) {
        // The adapter holds this same list, so it is cleared and refilled in place.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.setOnClickItemListener(mOnClickItemListener);
        mAdapter.notifyDataSetChanged();
    }
}
