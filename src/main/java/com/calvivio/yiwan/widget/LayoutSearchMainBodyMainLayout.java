/*
 * Shows the user's search history as a four-column grid whose first item is a full-width header
 * view. The header holds the products and hot searches. onFinishInflate builds the grid and
 * inflates that header. It loads history rows from DBTool into mData and wires both into
 * AdapterSearchHistory. setData passes content and the click listener on to the header and the
 * adapter. Each time the view is made visible, the history is reloaded from the database.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.AdapterSearchHistory;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.HotSearchBean;
import com.calvivio.yiwan.bean.table.History;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DBTool;

import java.util.ArrayList;

public class LayoutSearchMainBodyMainLayout extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private RecyclerView mLocalRecyclerView;
    private AdapterSearchHistory mAdapterHistory;
    /**
     * The adapter gets this same list instance, so history is refreshed by clearing and refilling
     * it in place and then notifying. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<History> mData = new ArrayList<>();
    private LayoutSearchMainHeaderView mHeaderView;

    public LayoutSearchMainBodyMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers with the exit observer for this context; onActivityDestory drops the view,
        // adapter and list references.
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    private ArrayList<History> qureyHistoryData() {
        // The result is cast to ArrayList, so a different List implementation from DBTool would
        // throw ClassCastException here.
        return (ArrayList<History>) DBTool.queryHistoryData(12);
    }

    @Override
    public void onActivityDestory() {
        mAdapterHistory = null;
        mLocalRecyclerView = null;
        mHeaderView = null;
        // After the first call mData is null, so the guard keeps a repeated call from failing.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLocalRecyclerView = (RecyclerView) findViewById(R.id.layout_search_main_body_main_layout_m_local_recycler_view);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mLocalRecyclerView.setLayoutManager(manager);

        // attachToRoot is false because the adapter places the header in the grid itself; the
        // parent is only used to build layout params.
        mHeaderView = (LayoutSearchMainHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search_main_header_view, mLocalRecyclerView, false);

        mData.clear();
        mData.addAll(qureyHistoryData());
        mAdapterHistory = new AdapterSearchHistory(getContext(), mData);
        mAdapterHistory.setHeaderView(mHeaderView);
        mLocalRecyclerView.setAdapter(mAdapterHistory);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans all 4 columns and every history entry takes 1, so four entries
                // fill each row below it.
                return mAdapterHistory.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Needs onFinishInflate to have run and onActivityDestory not to have run, because both
     * mHeaderView and mAdapterHistory are used without a null check.
     */
    public void setData(ArrayList<BaseGameInfoBean> baseBeans, ArrayList<HotSearchBean> beans, OnClickItemListener onClickItemListener) {
        mHeaderView.setData(baseBeans, beans, onClickItemListener);
        mAdapterHistory.setOnClickItemListener(onClickItemListener);
        mAdapterHistory.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);

        // Only the change to VISIBLE reloads history, for example after a search added an entry
        // while the view was hidden.
        if (visibility == View.VISIBLE) {
            mData.clear();
            mData.addAll(qureyHistoryData());
            mAdapterHistory.notifyDataSetChanged();
        }
    }
}
