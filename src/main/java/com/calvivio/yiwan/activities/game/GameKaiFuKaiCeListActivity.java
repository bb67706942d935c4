/*
 * Lists one game's KaiFuKaiCe entries in pages of 10 with endless scrolling, and lets the user
 * toggle a remind on each entry. Paging follows one pattern: loadData replaces the list with the
 * first page, loadMore appends the page at the current size as offset, and listRequest stays
 * non-null while a page is pending so the scroll listener does not overlap requests. A remind
 * click runs setNotification, which posts the toggle, publishes the new state through ObserverHub,
 * stores it on the bean and redraws that row.
 */
package com.calvivio.yiwan.activities.game;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.KaiFuKaiCeAdapter;
import com.calvivio.yiwan.bean.GameKaiFuKaiCeBean;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.ObserverHub;
import com.calvivio.yiwan.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.calvivio.yiwan.protocol.ProtocolGetGameKaiFuKaiCe;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutKaiFuKaiCeItem;

import java.util.ArrayList;

public class GameKaiFuKaiCeListActivity extends BaseLoadingActivity {

	public static final String EXTRA_GAME_ID = "game_id";

	public static final String EXTRA_GAME_NAME = "game_name";

	/**
	 * Non-null only while a page request is pending; the scroll listener checks it and every
	 * callback resets it to null.
	 */
	private ProtocolGetGameKaiFuKaiCe listRequest;

	/**
	 * Holds the most recent remind request; the callbacks read their own request through a local
	 * array instead.
	 */
	private ProtocolClickKaiFuKaiCeRemind remindRequest;

	/**
	 * Backing list shared with the adapter; positions given by row clicks are indexes into it.
	 */
	private ArrayList<GameKaiFuKaiCeBean> items = new ArrayList<GameKaiFuKaiCeBean>();

	private RecyclerView recyclerView;

	private KaiFuKaiCeAdapter adapter;

	private String gameId;

	private String gameName;

	private FootView footView;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			super.onScrolled(view, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			int totalItemCount = layoutManager.getItemCount();
			int lastVisibleItem = layoutManager
					.findLastVisibleItemPosition();

			// Loads the next page when the last visible position is within two of the item count,
			// e.g. 11 items and position 9, and only if no page is pending.
			if ((listRequest == null)
					&& (lastVisibleItem >= totalItemCount - 2)) {
				loadMore();
			}
		}
	};

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.activity_game_kaifukaice_list_recyclerview);
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		footView = new FootView(this, recyclerView);

		adapter = new KaiFuKaiCeAdapter(this, items, gameId,
				new LayoutKaiFuKaiCeItem.OnSetRemindClickListener() {

					@Override
					public void onClick(final KaiFuKaiCeBean bean,
							final int position) {
						// The entry is looked up again from items by position instead of using the
						// bean given to the click, so the position must match the list.
						setNotification(items.get(position), position);
					}
				});
		recyclerView.setAdapter(adapter);
		adapter.setFooterView(footView.getView());

		// Adds a 0.5-thick divider in the given color between rows.
		recyclerView.addItemDecoration(new RecycleViewDivider(this,
				getResources().getColor(R.color.huiseef), 0.5f));

		setTitle(gameName + "开服开测");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_game_kai_fu_kai_ce_list;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_game_kaifikaice_list_content;
	}

	@Override
	protected void loadData() {
		super.loadData();

		// The first page always starts at offset 0 with size 10, so a reload replaces the list.
		listRequest = new ProtocolGetGameKaiFuKaiCe(this, gameId, 0, 10,
				new ProtocolBase.ResultListener() {

					@Override
					public void onSuccess(Object result) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							hideLoadingView();
							items.clear();
							items.addAll(listRequest.mGameKaiFuKaiCeBeanList);

							adapter.notifyDataSetChanged();

							// A full page of 10 enables endless scrolling; anything less means the
							// end was reached and the listener is removed.
							if (listRequest.mGameKaiFuKaiCeBeanList.size() >= 10) {
								recyclerView.addOnScrollListener(scrollListener);
							} else {
								recyclerView
										.removeOnScrollListener(scrollListener);
							}

							// Reset after the list and listener are updated, so the next scroll
							// event can start loadMore.
							listRequest = null;
						}
					}

					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							showLoadingFailView();
							listRequest = null;
						}
					}
				});
		listRequest.postRequest();
	}

	@Override
	protected void onRelease() {
		super.onRelease();

		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		footView = null;
		listRequest = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	private void loadMore() {
		footView.show();
		// The offset is the number of entries already loaded, e.g. 20 entries ask for offset 20,
		// size 10.
		listRequest = new ProtocolGetGameKaiFuKaiCe(this, gameId, items.size(),
				10, new ProtocolBase.ResultListener() {

					@Override
					public void onSuccess(Object result) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							footView.hide();

							items.addAll(listRequest.mGameKaiFuKaiCeBeanList);

							adapter.notifyDataSetChanged();

							// Only a full page keeps paging on; a short page removes the listener,
							// which ends further loading.
							if (listRequest.mGameKaiFuKaiCeBeanList.size() >= 10) {
								recyclerView.addOnScrollListener(scrollListener);
							} else {
								recyclerView
										.removeOnScrollListener(scrollListener);
							}

							listRequest = null;
						}
					}

					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							// On failure the list and listener are kept, so scrolling near the end
							// again retries the same offset.
							footView.hide();
							ToastUtils.showShortToast(GameKaiFuKaiCeListActivity.this, "加载失败");
							listRequest = null;
						}
					}
				});
		listRequest.postRequest();
	}

	public void setNotification(final GameKaiFuKaiCeBean bean,
			final int position) {
		// A one-element array lets the listener read the request it belongs to, since the request
		// is not built yet when the listener is created.
		final ProtocolClickKaiFuKaiCeRemind[] request = new ProtocolClickKaiFuKaiCeRemind[1];
		// Entry type 0 is sent as "kaifu" and any other type as "kaice", along with the entry's
		// kid and the game id.
		remindRequest = request[0] = new ProtocolClickKaiFuKaiCeRemind(this, 1, gameId,
				bean.kid, bean.type == 0 ? "kaifu" : "kaice", new ProtocolBaseSignWithCache1.IProtocolListener() {

					@Override
					public void onSuccess(int state, String msg, String response) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							// Other observers are told the new state as "yes" when the server's
							// current status is 1 and "no" for any other value.
							ObserverHub.getInstance().onRemindStateChanged(
									bean.kid,
									gameId,
									request[0].mCurrentStatus == 1 ? "yes" : "no");
							// The bean takes the server's status instead of flipping its own, so
							// the row shows what the server reports; only that row is redrawn.
							bean.state = request[0].mCurrentStatus;
							adapter.notifyItemChanged(position);
						}
					}

					@Override
					public void onFailure(int state, boolean cache,
							String msg) {
						if ((GameKaiFuKaiCeListActivity.this != null)
								&& (!GameKaiFuKaiCeListActivity.this
										.isFinishing())) {
							// On failure the bean and row stay as they were and only a toast is
							// shown.
							ToastUtils.showShortToast(GameKaiFuKaiCeListActivity.this, "请求失败");
						}
					}
				});
		remindRequest.postRequest();
	}

	@Override
	public String setPagerName() {
		return "指定游戏开服开测列表";
	}
}
