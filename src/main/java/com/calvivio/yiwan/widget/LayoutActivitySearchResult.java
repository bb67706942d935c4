/*
 * Shows activity search results in a RecyclerView with a load-more footer. setData stores the
 * keyword and requests a first page of 10. When a full page arrives, a scroll listener is attached
 * that fetches the next 10 from the current list size as the user nears the end.
 * mProtocolSearchActivity also marks a request in flight, so only one request runs at a time, and
 * each callback clears it when done. Each callback compares the keyword it started with against
 * mKeyword; if they differ, it discards its result and searches again with the newer keyword.
 */
package com.calvivio.yiwan.widget;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.search.listener.SearchResultListener;
import com.calvivio.yiwan.adapter.ActivitySearchResultAdapter;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.protocol.ProtocolSearchActivity;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;

import java.util.ArrayList;

public class LayoutActivitySearchResult extends LinearLayout implements ActivityDestroyObserver.ActivityDestroyListener{

	private RecyclerView mRecyclerView;
	private ActivitySearchResultAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private ArrayList<ActivityBean> mData = new ArrayList<ActivityBean>();
	private FootView mFootView;
	
	private SearchResultListener mOnClickItemListener;
	private ProtocolSearchActivity mProtocolSearchActivity;
	
	/**
	 * Holds the most recent keyword asked for; callbacks compare their captured keyword against
	 * it.
	 */
	private String mKeyword = "";
	
	public LayoutActivitySearchResult(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ActivityDestroyObserver.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory() {
		mOnClickItemListener = null;
		mFootView = null;
		mAdapter = null;
		mLinearLayoutManager = null;
		mRecyclerView = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mRecyclerView = (RecyclerView) findViewById(R.id.layout_search_result_activity_recyclerview);
		mLinearLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		
		mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(),
				getResources().getColor(R.color.white), 10));

		// The footer is shown while a later page loads and hidden once a page comes back empty.
		mFootView = new FootView(getContext(), mRecyclerView);// 加载更多

		mAdapter = new ActivitySearchResultAdapter(getContext(), mData);

		mAdapter.setFooterView(mFootView.getView());
		mRecyclerView.setAdapter(mAdapter);
	}
	
	/**
	 * mKeyword is updated even when a request is still pending and no new search starts; a pending
	 * search or load-more for the older keyword runs the new search when it returns.
	 */
	public void setData(String keyword){
		mKeyword = keyword;
		searchActivity(mKeyword);
	}
	
	private void searchActivity(String keyword) {
		// A non-null field means a request is in flight, so the method returns without posting.
		if (mProtocolSearchActivity == null) {
			mProtocolSearchActivity = new ProtocolSearchActivity(getContext(),
					keyword, 0, 10, new ProtocolBase.ResultListener() {
						@Override
						public void onSuccess(Object result) {
							// The context is cast to Activity, so this layout needs an Activity
							// context; results are dropped once that activity is finishing.
							if (getContext() == null
									|| ((Activity) getContext()).isFinishing()) {
								return;
							}
							if (restartIfKeywordChanged(keyword)) return;

							if (mOnClickItemListener != null) {
								mOnClickItemListener.onHideLoadingView();
							}

							if (mProtocolSearchActivity.mActivitys.size() > 0) {
								// A full page of 10 means more results may exist, so the scroll
								// listener is attached; removing it first keeps it from being
								// registered twice. A shorter page removes it, so no load-more is
								// tried.
								if (mProtocolSearchActivity.mActivitys.size() >= 10) {
									mRecyclerView.removeOnScrollListener(mOnScrollListener);
									mRecyclerView.addOnScrollListener(mOnScrollListener);
								} else {
									mRecyclerView.removeOnScrollListener(mOnScrollListener);
								}
								// The first page replaces any earlier results instead of adding to
								// them.
								mData.clear();
								mData.addAll(mProtocolSearchActivity.mActivitys);
								mAdapter.notifyDataSetChanged();
							} else {
								if (mOnClickItemListener != null) {
									mOnClickItemListener.onEmpty(null);
								}
							}
							// The field is cleared only after the result is handled, which lets
							// the next search or load-more start.
							mProtocolSearchActivity = null;
						}

						@Override
						public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
							if (getContext() == null
									|| ((Activity) getContext()).isFinishing()) {
								return;
							}
							if (restartIfKeywordChanged(keyword)) return;
							ToastUtils.showShortToast(getContext(), errorMsg);
							if (mOnClickItemListener != null) {
								mOnClickItemListener.onEmpty(null);
								mOnClickItemListener.onHideLoadingView();
							}
							mProtocolSearchActivity = null;
						}
					});
			mProtocolSearchActivity.postRequest();
		}
	}
	
	/**
	 * Fires only on downward scrolls, when the last visible position is within two of
	 * getItemCount(); with a count of 11 it fires once position 9 is visible. It also needs a
	 * result listener to be set and no request pending.
	 */
	RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (dy > 0) {// 滚到底部加载更多
				int lastVisibleItem = mLinearLayoutManager
						.findLastVisibleItemPosition();
				if (lastVisibleItem + 2 >= mAdapter.getItemCount()) {
					if (mOnClickItemListener != null && mProtocolSearchActivity == null) {
						mFootView.show();
						loadMoreActivity(mKeyword);
					}
				}

			}
		}
	};
	
	private void loadMoreActivity(final String keyword) {
		// The offset is the number of items already loaded, so after a first page of 10 this asks
		// for items starting at offset 10.
		mProtocolSearchActivity = new ProtocolSearchActivity(getContext(),
				keyword, mData.size(), 10, new ProtocolBase.ResultListener() {
					@Override
					public void onSuccess(Object result) {
						if (getContext() == null
								|| ((Activity) getContext()).isFinishing()) {
							return;
						}
						if (restartIfKeywordChanged(keyword)) return;

						mFootView.invisible();
						int size = mData.size();
						if (mProtocolSearchActivity.mActivitys.size() > 0) {
							mData.addAll(mProtocolSearchActivity.mActivitys);
							// Only the appended range is announced, starting at the old size; 10
							// old items plus 4 new ones insert positions 10 to 13.
							mAdapter.notifyItemRangeInserted(size, mProtocolSearchActivity.mActivitys.size());
						} else {
							// An empty page ends paging: the footer is hidden, the scroll listener
							// is removed and a no-more-data toast is shown.
							mFootView.hide();
							mRecyclerView.removeOnScrollListener(mOnScrollListener);
							ToastUtils.showShortToast(getContext(), "没有更多数据");
						}

						mProtocolSearchActivity = null;
					}

					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
						if (getContext() == null
								|| ((Activity) getContext()).isFinishing()) {
							return;
						}
						if (restartIfKeywordChanged(keyword)) return;
						ToastUtils.showShortToast(getContext(), errorMsg);

						mProtocolSearchActivity = null;
					}
				});
		mProtocolSearchActivity.postRequest();
	}

	/**
	 * Returns false when the callback's keyword is still current. Otherwise it clears the
	 * in-flight marker, hides the footer and starts a first-page search for mKeyword, and the
	 * caller must then return without using its result.
	 */
	private boolean restartIfKeywordChanged(String keyword) {
		if (keyword.equals(mKeyword)) return false;
		mProtocolSearchActivity = null;
		mFootView.invisible();
		searchActivity(mKeyword);
		return true;
	}

	public void setOnClickItemListener(SearchResultListener onClickItemListener) {
		mOnClickItemListener = onClickItemListener;
	}

}
