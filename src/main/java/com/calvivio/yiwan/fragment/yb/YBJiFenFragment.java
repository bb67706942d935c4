/*
 * Shows a paged list of transaction records, fetched 15 at a time by one of two request classes
 * chosen by the transactionType argument. Type 0 uses ProtocolTransactionRecord, whose items are
 * added as they are; other types use ProtocolTransactionRecordJiFen, whose items are converted
 * into TransactionRecordBean first. Both paths fill the shared records list that the adapter
 * renders. A first-page load from retry or pull-to-refresh replaces the list, and scrolling near
 * its end appends the next page from offset records.size(). The request fields are set when a
 * request is posted, and the scroll listener starts a next-page request only while the field for
 * the current type is null.
 */
package com.calvivio.yiwan.fragment.yb;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.TransactionRecordAdapter;
import com.calvivio.yiwan.bean.JiFenTransactionBean;
import com.calvivio.yiwan.bean.TransactionRecordBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolTransactionRecord;
import com.calvivio.yiwan.protocol.ProtocolTransactionRecordJiFen;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class YBJiFenFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Argument key read in initView. A value of 0 selects the plain record request and any other
	 * value selects the JiFen request.
	 */
	public static final String TYPE = "transaction_type";
	
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private FootView footView;
	private LinearLayoutManager layoutManager;
	/**
	 * Backing list shared with the adapter. A first-page load clears and refills it and a
	 * load-more appends to it, so its size is also the offset of the next page.
	 */
	private ArrayList<TransactionRecordBean> records = new ArrayList<TransactionRecordBean>();

	private TransactionRecordAdapter transactionAdapter;
	/**
	 * Non-null while a plain record request is pending; the scroll listener and onRefresh check it
	 * so requests don't overlap.
	 */
	private ProtocolTransactionRecord recordRequest;
	/**
	 * Plays the same role as recordRequest for the JiFen path.
	 */
	private ProtocolTransactionRecordJiFen jiFenRequest;
	
	private int transactionType;

	@Override
	public String setPagerName() {
		return "Y币明细";
	}
	
	@Override
	protected void initView(View v) {
		// The fragment must be created with arguments that hold TYPE; with no arguments Bundle,
		// this line throws a NullPointerException.
		transactionType = getArguments().getInt(TYPE);
		
		recyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.downloader_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		
		transactionAdapter = new TransactionRecordAdapter(getContext(), records);
		// The footer shows the loading, load-failure and no-more-data states at the end of the
		// list.
		footView = new FootView(getContext(), recyclerView);
		transactionAdapter.setFooterView(footView.getView());
		
		recyclerView.setAdapter(transactionAdapter);
		
		refreshLayout.setOnRefreshListener(this);
		// Returning true consumes touches while a refresh is running, so the list can't be
		// scrolled and can't start a load-more during it. Returning false lets normal scrolling
		// through.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (refreshLayout != null && refreshLayout.isRefreshing());
			}
		});
		
		addLoadingView(v, R.id.loading_layout);
	}
	
	@Override
	protected void retryLoad() {
		super.retryLoad();
		// Shows the loading state before rerunning the first-page load that transactionType
		// selects.
		showLoading();
		loadData(getContext());
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_yb_jifen;
	}

	@Override
	public void loadData(Context context) {
		if (transactionType == 0) {
			// Offset 0 with a page size of 15 fetches the first page.
			recordRequest = new ProtocolTransactionRecord(getContext(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
				
				@Override
				public void onFailure(int state, boolean cache, String msg) {
					//回调时 context Activity已被销毁
					if (getContext() == null || ((Activity) getContext()).isFinishing()) {
						return;
					}
					refreshLayout.setRefreshing(false);
					showLoadFail();
					recordRequest = null;
				}
				
				@Override
				public void onSuccess(int state, String msg, String response) {
					//回调时 context Activity已被销毁
					if (getContext() == null || ((Activity) getContext()).isFinishing()) {
						return;
					}
					refreshLayout.setRefreshing(false);
					
					// A non-empty page replaces the whole list; an empty first page shows the
					// no-data view instead.
					if (recordRequest.mData.size() > 0) {
						records.clear();
						records.addAll(recordRequest.mData);
						
						// A full page of 15 means more records may exist, so the scroll listener
						// is attached. Removing it first keeps repeated refreshes from registering
						// it twice. A short page, for example 9 items, is the whole list, so the
						// listener is detached.
						if (records.size() >= 15) {
							recyclerView.removeOnScrollListener(scrollListener);
							recyclerView.addOnScrollListener(scrollListener);
						} else {
							recyclerView.removeOnScrollListener(scrollListener);
						}
						// The whole list was replaced, so the adapter is told every row changed
						// rather than a range.
						transactionAdapter.notifyDataSetChanged();
						hideLoading();
						recordRequest = null;
					} else {
						showNoData("暂无数据");
						recordRequest = null;
					}
				}
			});
			recordRequest.postRequest();
		} else {
			loadJiFenRecords();
		}
	}
	
	/**
	 * First-page load for the JiFen path. It matches loadData's plain branch but converts each
	 * JiFenTransactionBean into a TransactionRecordBean before adding it.
	 */
	private void loadJiFenRecords() {
		jiFenRequest = new ProtocolTransactionRecordJiFen(getContext(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
				
				@Override
				public void onFailure(int state, boolean cache, String msg) {
					//回调时 context Activity已被销毁
					if (getContext() == null || ((Activity) getContext()).isFinishing()) {
						return;
					}
					refreshLayout.setRefreshing(false);
					showLoadFail();
					jiFenRequest = null;
				}
				
				@Override
				public void onSuccess(int state, String msg, String response) {
					//回调时 context Activity已被销毁
					if (getContext() == null || ((Activity) getContext()).isFinishing()) {
						return;
					}
					refreshLayout.setRefreshing(false);
					
					if (jiFenRequest.mJiFenTransactionBeans.size() > 0) {
						records.clear();
						for (JiFenTransactionBean bean : jiFenRequest.mJiFenTransactionBeans) {
							TransactionRecordBean transactionBean = new TransactionRecordBean();
							transactionBean.recordTime = CommonHelper.formatTimeSecond(bean.create_time);
							transactionBean.recordName = bean.title;
							transactionBean.recordOrder = bean.order_id;
							transactionBean.recordAmount = bean.amount;
							// The type is inverted: a JiFen type of 0 becomes recordType 1, and
							// any other value becomes 0.
							transactionBean.recordType = bean.type == 0 ? 1 : 0;
							transactionBean.isVirtual = bean.isVirtual; // 是否虚拟
							transactionBean.grant_status = bean.grant_status; // 发放状态

							records.add(transactionBean);
						}
						
						if (records.size() >= 15) {
							recyclerView.removeOnScrollListener(scrollListener);
							recyclerView.addOnScrollListener(scrollListener);
						} else {
							recyclerView.removeOnScrollListener(scrollListener);
						}
						transactionAdapter.notifyDataSetChanged();
						hideLoading();
						jiFenRequest = null;
					} else {
						showNoData("暂无数据");
					}
				}
			});
			jiFenRequest.postRequest();
	}
	
	/**
	 * Requests the next 15 plain records starting at records.size(), for example offset 15 after
	 * one full page.
	 */
	private void loadMoreRecords() {
		footView.show();
		recordRequest = new ProtocolTransactionRecord(getContext(), records.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
			
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				//回调时 context Activity已被销毁
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				footView.invisible();
				// On failure the footer offers a retry, which reruns this load from the
				// records.size() at that moment.
				footView.showLoadFail(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadMoreRecords();
					}
				});
				recordRequest = null;
			}
			
			@Override
			public void onSuccess(int state, String msg, String response) {
				//回调时 context Activity已被销毁
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				// The size before appending is the insert position: with 15 rows and 7 new ones,
				// notifyItemRangeInserted(15, 7) refreshes only the new rows.
				int size = records.size();
				if (recordRequest.mData.size() > 0) {
					records.addAll(recordRequest.mData);
					transactionAdapter.notifyItemRangeInserted(size, recordRequest.mData.size());
					footView.invisible();
				} else {
					// An empty page ends paging. The footer shows no more data and the scroll
					// listener is detached, so scrolling starts no further requests.
					if (recordRequest.mData.size() < 15) {
						footView.showNoMoreData();
						recyclerView.removeOnScrollListener(scrollListener);
						ToastUtils.showLongToast(getContext(), "没有更多数据");
					}
				}
				recordRequest = null;
			}
		});
		recordRequest.postRequest();
	}
	
	/**
	 * JiFen counterpart of loadMoreRecords, with the same offset, bean mapping and footer
	 * handling.
	 */
	private void loadMoreJiFenRecords() {
		footView.show();
		jiFenRequest = new ProtocolTransactionRecordJiFen(getContext(), records.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
			
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				//回调时 context Activity已被销毁
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				footView.invisible();
				footView.showLoadFail(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadMoreJiFenRecords();
					}
				});
				jiFenRequest = null;
			}
			
			@Override
			public void onSuccess(int state, String msg, String response) {
				//回调时 context Activity已被销毁
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}
				int size = records.size();
				if (jiFenRequest.mJiFenTransactionBeans.size() > 0) {
					for (JiFenTransactionBean bean : jiFenRequest.mJiFenTransactionBeans) {
						TransactionRecordBean transactionBean = new TransactionRecordBean();
						transactionBean.recordTime = CommonHelper.formatTimeSecond(bean.create_time);
						transactionBean.recordName = bean.title;
						transactionBean.recordOrder = bean.order_id;
						transactionBean.recordAmount = bean.amount;
						transactionBean.recordType = bean.type == 0 ? 1 : 0;
						transactionBean.isVirtual = bean.isVirtual; // 是否虚拟
						transactionBean.grant_status = bean.grant_status; // 发放状态

						records.add(transactionBean);
					}

					transactionAdapter.notifyItemRangeInserted(size, jiFenRequest.mJiFenTransactionBeans.size());
					footView.invisible();
				} else {
					if (jiFenRequest.mJiFenTransactionBeans.size() < 15) {
						footView.showNoMoreData();
						recyclerView.removeOnScrollListener(scrollListener);
						ToastUtils.showLongToast(getContext(), "没有更多数据");
					}
				}
				jiFenRequest = null;
			}
		});
		jiFenRequest.postRequest();
	}
	
	/**
	 * Attached only after a full first page and detached once a page comes back empty.
	 */
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Fires when scrolling down with the last visible position within two of the item
			// count. With 16 items, reaching position 14 gives 14 + 2 >= 16 and starts the next
			// load.
			int lastItem = layoutManager.findLastVisibleItemPosition();
			if (dy > 0 && lastItem + 2 >= transactionAdapter.getItemCount()
					&& ((transactionType == 0 && recordRequest == null) || (transactionType == 1 && jiFenRequest == null))) {
				if (transactionType == 0) {
					loadMoreRecords();
				} else {
					loadMoreJiFenRecords();
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// A pull while a plain request is pending only stops the spinner; otherwise it reloads the
		// first page for the current type.
		if (recordRequest != null) {
			refreshLayout.setRefreshing(false);
		} else {
			loadData(getContext());
		}
	}
}
