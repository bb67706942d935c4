/*
 * Shows live search suggestions for a typed keyword in a vertical list. setData sets the keyword
 * and listener on AdapterSearchBodyRemind and then calls loadAjaxData. That method empties the
 * list and starts a ProtocolAjaxSearch request. Only one request runs at a time, guarded by mLock.
 * mLatestKeyword records the newest keyword so that a reply for an older keyword is dropped and
 * the newest one is requested instead.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.myinterface.OnClickItemListener;
import com.calvivio.yiwan.adapter.AdapterSearchBodyRemind;
import com.calvivio.yiwan.bean.RemindBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.protocol.ProtocolAjaxSearch;

import java.util.ArrayList;
import java.util.List;

public class LayoutSearchMainBodyRemind extends LinearLayout implements ExitActivityObserver.ExitActivityObserverAction {

    private RecyclerView mRecyclerView;
    private AdapterSearchBodyRemind mAdapter;
    /**
     * The adapter gets this same list, so results are written into it in place.
     */
    private List<RemindBean> mData = new ArrayList<>();

    private ProtocolAjaxSearch mProtocolAjaxSearch;
    /**
     * True from just before postRequest until a callback clears it; while true, new keywords are
     * only recorded, not requested.
     */
    private boolean mLock;
    /**
     * Set on every call, even when a request is busy, so the callbacks can tell whether their
     * keyword is still current.
     */
    private String mLatestKeyword;

    /**
     * Unlike the two-argument constructor, this one does not register with the exit observer.
     */
    public LayoutSearchMainBodyRemind(Context context) {
        super(context);
    }

    public LayoutSearchMainBodyRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, this);
    }

    private void loadAjaxData(final String keyword) {
        // Cleared before any check, so an empty keyword or a busy request leaves the list empty.
        // The adapter is notified of the cleared list.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Example: "a" is in flight and the user types "ab". The list is cleared, mLatestKeyword
        // becomes "ab" and the call returns at the lock. When the "a" reply arrives it does not
        // equal "ab", so it is discarded and loadAjaxData("ab") runs.
        mLatestKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // 已有请求进行中
        if (mLock) {
            return;
        }
        // The request is kept both in a local and in the field; onSuccess reads its results
        // through the field.
        ProtocolAjaxSearch search = mProtocolAjaxSearch = new ProtocolAjaxSearch(getContext(), keyword, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onSuccess(int state, String msg, String response) {
                // The cast assumes the view's context is an Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // The lock is released before the possible recursive call below, or that call
                // would hit mLock and return without requesting.
                mLock = false;
                if (!keyword.equals(mLatestKeyword)) {
                    mProtocolAjaxSearch = null;
                    if (!TextUtils.isEmpty(mLatestKeyword)) {
                        loadAjaxData(mLatestKeyword);
                    }
                    return;
                }
                // Appended to a list already cleared when this request started.
                mData.addAll(mProtocolAjaxSearch.mAjax);
                for (int i = 0; i < mData.size(); i++) {
                    // Only an exact, case-sensitive String.equals match with the keyword is
                    // flagged as a match.
                    if (mData.get(i).gameName.equals(keyword)) {
                        mData.get(i).setMatch(true);
                    } else {
                        mData.get(i).setMatch(false);
                    }
                }
                mAdapter.setmKeyword(keyword);
                mAdapter.notifyDataSetChanged();
                mProtocolAjaxSearch = null;
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mLock = false;
                mProtocolAjaxSearch = null;
                // A failure for the current keyword is not retried, so the list stays empty.
                if (!keyword.equals(mLatestKeyword) && !TextUtils.isEmpty(mLatestKeyword)) {
                    loadAjaxData(mLatestKeyword);
                }
            }
        });
        mLock = true;
        search.postRequest();
    }


    @Override
    public void onActivityDestory() {
        mAdapter = null;
        mRecyclerView = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_search_main_body_remind_m_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new AdapterSearchBodyRemind(getContext(), mData);
        mRecyclerView.setAdapter(mAdapter);
    }


    public void setData(String str, OnClickItemListener onClickItemListener) {
        // Removes the RecyclerView's current child views before the new keyword's list is loaded.
        mRecyclerView.removeAllViews();
        mAdapter.setmKeyword(str);
        mAdapter.setOnClickItemListener(onClickItemListener);
        loadAjaxData(str);
    }
}
