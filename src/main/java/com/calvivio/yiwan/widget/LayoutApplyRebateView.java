/*
 * Switches between two displays: a RecyclerView of local rebate records, or a scroll view listing
 * recommended games under a title. setLocalData shows the records and hides the recommendations.
 * setRecommentData fills the recommendations only while no local records are held, and
 * showRecommentData switches back without touching any data. Scrolling in either the RecyclerView
 * or the ObservableScrollView feeds one shared distance counter, which calls the optional
 * OnScrollState listener to hide or show outside controls.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.ApplyRebateAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.view.ObservableScrollView;

import java.util.ArrayList;

public class LayoutApplyRebateView extends LinearLayout implements ObservableScrollView.onScrollListener{
	
	/**
	 * Gets hide after enough downward scrolling while controls are visible, and show after enough
	 * upward scrolling while they are hidden.
	 */
	public interface OnScrollState{
		public void hide();
		public void show();
	}
	private ApplyRebateAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	
	private static final int HIDE_THRESHOLD = 20; // Button 滑动隐藏临界值
	/**
	 * Signed pixels scrolled in the direction that would flip controlsVisible; reset to 0 at each
	 * flip.
	 */
	private int scrolledDistance = 0; // 滑过的距离
	private boolean controlsVisible = true; // 当前Button 是否可见
	
	private ObservableScrollView mScrollView;
	private TextView mTvRecomment; //为你推荐

	private LinearLayout mLinearLayout;

	/**
	 * Backs hasRecomment and the inflated items; setRecommentData replaces its contents.
	 */
	private ArrayList<BaseGameInfoBean> mRecommentData = new ArrayList<BaseGameInfoBean>();
	
	private OnScrollState mOnScrollStateListener = null;
	
	public boolean hasRecomment(){
		return mRecommentData.size() > 0;
	}
	
	public LayoutApplyRebateView(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	
	private ArrayList<ApplyRebateRecordBean> mLocalBTGameList = new ArrayList<ApplyRebateRecordBean>();
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mRecyclerView = (RecyclerView) findViewById(R.id.layout_apply_rebate_view_recyclerview);
		mScrollView = (ObservableScrollView) findViewById(R.id.layout_apply_rebate_view_scrollview);
		mLinearLayout = (LinearLayout) findViewById(R.id.layout_apply_rebate_view_linearlayout);
		mScrollView.setScrollListener(this);
		mTvRecomment = (TextView) findViewById(R.id.layout_apply_rebate_view_title);
		mLinearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		
		mAdapter = new ApplyRebateAdapter(getContext(), mLocalBTGameList);
		mRecyclerView.setAdapter(mAdapter);
		
		mRecyclerView.addOnScrollListener(mOnScrollListener);
	}

	public void setRecommentData(ArrayList<BaseGameInfoBean> tuijiandata){
		// The call is ignored once local records exist, so recommendations never replace a
		// non-empty record list here.
		if (mLocalBTGameList.size() <= 0) {
			mLinearLayout.removeAllViews();
			mRecommentData.clear();
			mRecommentData.addAll(tuijiandata);
			mRecyclerView.setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			mTvRecomment.setVisibility(View.VISIBLE);

			for (int index = 0; index < mRecommentData.size(); index++) {
				// The inflated layout's root must be a LayoutApplyRebateItem for this cast to
				// work; each item gets its bean and its position in the list.
				LayoutApplyRebateItem item = (LayoutApplyRebateItem) LayoutInflater
						.from(getContext()).inflate(
								R.layout.fragment_apply_rebate_item, null,
								false);
				item.setData(mRecommentData.get(index), index);
				mLinearLayout.addView(item);
			}
		}
		
	}
	
	public void setLocalData(ArrayList<ApplyRebateRecordBean> localBTGameData){
		mLocalBTGameList.clear();
		mLocalBTGameList.addAll(localBTGameData);
		mRecyclerView.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
		mTvRecomment.setVisibility(View.GONE);

		// The adapter was built around mLocalBTGameList, which is refilled in place before this
		// notify.
		mAdapter.notifyDataSetChanged();
	}

	public void showRecommentData(){
		mRecyclerView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		mTvRecomment.setVisibility(View.VISIBLE);
	}
	
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener(){

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
			super.onScrolled(recyclerView, dx, dy);
			
			// The check runs before this call's dy is added. With visible controls and a dy of 8
			// on each call, the counter reaches 24 on the third call and hide fires on the fourth,
			// which then adds nothing because the controls are now hidden and dy is still
			// positive.
			if(scrolledDistance > HIDE_THRESHOLD && controlsVisible){
				if(mOnScrollStateListener != null){
					mOnScrollStateListener.hide();
				}
				controlsVisible = false;
				scrolledDistance = 0;
			}else if(scrolledDistance < -HIDE_THRESHOLD && !controlsVisible){
				if(mOnScrollStateListener != null){
					mOnScrollStateListener.show();
				}
				controlsVisible = true;
				scrolledDistance = 0;
			}
			
			// Only movement against the current state is counted; scrolling further in the same
			// direction adds nothing.
			if((controlsVisible && dy > 0)||(!controlsVisible && dy < 0)){
				scrolledDistance += dy;
			}
		}
	};

	@Override
	public void scrollOritention(int oritention) {
		
	}
	@Override
	public void onScrolled(int scrolledY) {
		if(scrolledDistance > HIDE_THRESHOLD && controlsVisible){
			if(mOnScrollStateListener != null){
				mOnScrollStateListener.hide();
			}
			controlsVisible = false;
			scrolledDistance = 0;
		}else if(scrolledDistance < -HIDE_THRESHOLD && !controlsVisible){
			if(mOnScrollStateListener != null){
				mOnScrollStateListener.show();
			}
			controlsVisible = true;
			scrolledDistance = 0;
		}
		
		if((controlsVisible && scrolledY > 0)||(!controlsVisible && scrolledY < 0)){
			scrolledDistance += scrolledY;
		}
	}

	public void setOnScrollStateListener(OnScrollState onScrollStateListener){
		mOnScrollStateListener = onScrollStateListener;
	}
}
