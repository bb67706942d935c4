/*
 * Header for the activity list screen, with a vertical list of pinned activities, a horizontal
 * list of past subjects and a button that opens the full subject list. Each adapter is built in
 * onFinishInflate around a list this class owns. setDataTop and setDataSubject refill those same
 * list objects in place and notify the matching adapter.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterActivityList;
import com.calvivio.yiwan.adapter.AdapterSubjectListHorizontal;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * 活动界面ListView的Header
 * 
 */
public class ActivityFragmentHeaderLayout extends LinearLayout implements View.OnClickListener
{

    private RecyclerView mRecyclerViewTop;

    /**
     * Backing list handed to mAdapterTop. It is refilled in place, never replaced, so the adapter
     * keeps seeing it.
     */
    private ArrayList<ActivityBean> mTopDataList = new ArrayList<ActivityBean>();

    private RecyclerView mRecyclerViewSubject;

    private AdapterActivityList mAdapterTop;

    private AdapterSubjectListHorizontal mAdapterSubject;

    /**
     * Backing list handed to mAdapterSubject and refilled in place like mTopDataList.
     */
    private ArrayList<ActivityBean> mSubjectDataList = new ArrayList<ActivityBean>();

    private TextView mAllSubjectBtn;
    
    public ActivityFragmentHeaderLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onClick(View v)
    {
        // Only the "all subjects" button is registered with this listener. Its click opens the
        // subject list and records a statistic.
        if (v.getId() == R.id.tvAllSubjectBtn)
        {
            ActivityUtils.startSubjectListActivity(getContext());
            StatisticUtil.countActivityFragmentClick(getContext(), "往期专题全部");
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // 活动置顶
        mRecyclerViewTop = (RecyclerView) findViewById(R.id.recyclerViewTop);
        mRecyclerViewTop.setFocusableInTouchMode(false);
        mRecyclerViewTop.requestFocus();
        LinearLayoutManager layoutManagerTop = new LinearLayoutManager(getContext());
        mRecyclerViewTop.setLayoutManager(layoutManagerTop);
        mAdapterTop = new AdapterActivityList(getContext(), mTopDataList);
        mRecyclerViewTop.setAdapter(mAdapterTop);

        // 往期专题
        mRecyclerViewSubject = (RecyclerView) findViewById(R.id.recyclerViewSubject);
        mRecyclerViewSubject.setFocusableInTouchMode(false);
        mRecyclerViewSubject.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes past subjects scroll sideways, while the pinned list keeps
        // the default vertical layout.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewSubject.setLayoutManager(layoutManager);
        mAdapterSubject = new AdapterSubjectListHorizontal(getContext(), mSubjectDataList);
        mRecyclerViewSubject.setAdapter(mAdapterSubject);

        // 往期专题全部点击直接转到往期专题界面
        mAllSubjectBtn = (TextView) findViewById(R.id.tvAllSubjectBtn);
        mAllSubjectBtn.setOnClickListener(this);
    }

    /**
     * Returns without effect if called before onFinishInflate has created the adapter. data must
     * be non-null, since addAll is called on it directly.
     */
    public void setDataSubject(ArrayList<ActivityBean> data)
    {
        if (null == mSubjectDataList || null == mAdapterSubject)
        {
            return;
        }

        mSubjectDataList.clear();
        mSubjectDataList.addAll(data);

        mAdapterSubject.notifyDataSetChanged();
    }

    /**
     * Same rules as setDataSubject, applied to the pinned-activity list.
     */
    public void setDataTop(ArrayList<ActivityBean> data)
    {
        if (null == mTopDataList || null == mAdapterTop)
        {
            return;
        }

        mTopDataList.clear();
        mTopDataList.addAll(data);

        mAdapterTop.notifyDataSetChanged();
    }
}
