/*
 * Shows a game's detail page as a RecyclerView list, with a floating customer-service button that
 * slides away while the list scrolls down. After initView wires the views, loadData calls
 * requestDetail, which posts a cached request. The cached result, a network result and a later
 * cache refresh each rebuild the adapter from the protocol object's bean, recommended games and
 * comments. The listeners set through the setters are read only when an adapter is built, so they
 * reach the list only if set before a response arrives.
 */
package com.calvivio.yiwan.activities.game;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.NormalGameDetailAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.bean.NormalGameDetailBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol_comp.ProtocolGameDetailData;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.LayoutNormalGameDetailLayout;

import java.util.ArrayList;
import java.util.List;

public class GameContentDetailFragment extends BaseFragment {

	/** 基本信息 */
	private BaseGameInfoBean gameInfo;
	/** 游戏id */
	private String gameId;

	TextView serviceButton;

	/** 容器Layout */
	private LinearLayout rootLayout;

	/** recyclerView */
	private RecyclerView recyclerView;

	/** 布局管理器 */
	private LinearLayoutManager layoutManager;

	/** 游戏详情网络请求 */
	private ProtocolGameDetailData detailData;

	/** 适配器 */
	private NormalGameDetailAdapter adapter;

	/** 游戏详情基本信息 */
	private NormalGameDetailBean detailBean;

	/** 推荐游戏数据 */
	private List<BaseGameInfoBean> recommendGames = new ArrayList<BaseGameInfoBean>();

	/** 所有的评论 */
	private List<CommentBean.Comments> comments = new ArrayList<CommentBean.Comments>();

	/** 当点击评论更多回调 */
	private LayoutNormalGameDetailLayout.IClickMoreListener commentMoreListener;

	/** 福利界面点击回调 */
	private LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener;

	/** 游戏详情二次货到回调 */
	public static interface OnFragmetListener {
		void onFragmentAdd(String welfareContent, String rebateContent);
	}

	private OnFragmetListener fragmentListener;

	/**
	 * The keys written here are the ones initView reads back, so the fragment must be created
	 * through this factory or getArguments() in initView has no bundle to read.
	 */
	public static GameContentDetailFragment newInstance(BaseGameInfoBean gameInfo, String gameId) {
		GameContentDetailFragment fragment = new GameContentDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_game_base", gameInfo);
		bundle.putString("gameId", gameId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView(View contentView) {
		// The loading view is also kept in a field because the scroll listener measures the
		// button's slide distance against its bottom edge.
		addLoadingView(contentView, R.id.view_loading);
		loadingView = contentView.findViewById(R.id.view_loading);
		serviceButton = (TextView) contentView.findViewById(R.id.tv_serviceBtn);
		serviceButton.setVisibility(View.VISIBLE);
		gameInfo = (BaseGameInfoBean) getArguments().getSerializable("extra_game_base");
		gameId = getArguments().getString("gameId");
		recyclerView = (RecyclerView) contentView.findViewById(R.id.rl_all);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setFocusable(false);

		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startServiceCenterActivity(getContext());
				StatisticUtil.countGameDetailClick(getContext(), "联系客服", "");
			}
		});
		recyclerView.addOnScrollListener(scrollListener);
	}

	/**
	 * 当点击评论更多回调
	 * 
	 * @param onSlotItemClick
	 */
	public void setCommentMoreClick(LayoutNormalGameDetailLayout.IClickMoreListener onSlotItemClick) {
		this.commentMoreListener = onSlotItemClick;
	}

	/**
	 * 点击前往福利界面回调
	 * 
	 * @param onSlotItemClick
	 */
	public void setGoFuliClick(LayoutNormalGameDetailLayout.IGoFuliListener onSlotItemClick) {
		this.goFuliListener = onSlotItemClick;
	}

	/**
	 * 游戏详情二次货到传递数据s
	 * 
	 * @param fragmentListener
	 */
	public void setOnFragmetListener(OnFragmetListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	/**
	 * Besides releasing views, this marks any in-flight request as cancelled through
	 * setCancel(true).
	 */
	@Override
	protected void clearChildFragments() {
		super.clearChildFragments();
		this.gameInfo = null;
		this.gameId = null;
		if (null != rootLayout) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if (null != recyclerView) {
			recyclerView.removeAllViews();
			recyclerView = null;
		}
		if (null != layoutManager) {
			layoutManager.removeAllViews();
			layoutManager = null;
		}
		if (null != detailData) {
			detailData.setCancel(true);
			detailData = null;
		}
		adapter = null;
		detailBean = null;
	}

	/**
	 * 获取界面详情
	 * 
	 */
	protected void requestDetail(Context mContext) {
		// The passed context is used only when the fragment has no context of its own.
		if (getContext() != null) {
			mContext = getContext();
		}
		// The id inside gameInfo takes precedence; the bare gameId argument is used only when no
		// base info was passed.
		String gameId = this.gameInfo == null ? this.gameId : this.gameInfo.gameId;

		detailData = new ProtocolGameDetailData(mContext, gameId, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				// A failure on the cache path is ignored, so only a network failure replaces the
				// page with the load-fail view.
				if (cache) {
					return;
				}
				// Callbacks that arrive after the fragment is detached or the host Activity is
				// finishing are dropped, and the context is assumed to be an Activity.
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				} else {
					showLoadFail();
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}

				detailBean = detailData.mNormalGameDetailBean;

				// Hands the welfare and rebate texts to the host, which can then add its own tabs
				// or views.
				if (detailBean != null && fragmentListener != null) {
					fragmentListener.onFragmentAdd(detailBean.welfareContent, detailBean.rebateContent);
				}

				// These fragment-level lists are refilled as copies, while the adapter below
				// receives the protocol object's lists themselves.
				if (recommendGames != null) {
					recommendGames.clear();
					recommendGames.addAll(detailData.mRecommendGames);
				}
				if (comments != null) {
					comments.clear();
					comments.addAll(detailData.mCommentBean.getCommentList());
				}

				adapter = new NormalGameDetailAdapter(getContext(), detailBean, detailData.mRecommendGames,
						detailData.mCommentBean.getCommentList());
				// Listeners are copied into each new adapter, so one set after this point only
				// takes effect on the next response.
				adapter.setCommentMoreBtnClick(commentMoreListener);
				adapter.setGoFuliBtnClick(goFuliListener);

				// Each response attaches its newly built adapter to the list.
				recyclerView.setAdapter(adapter);

				hideLoading();

			}
		});
		// onPostUpdate repeats the onSuccess work when refreshed data replaces the cached copy,
		// rebuilding the adapter once more.
		detailData.enableCache(new ProtocolBaseSignWithCache1.IUpdateCacheListener() {

			@Override
			public void onPostUpdate() {
				if (getContext() == null || ((Activity) getContext()).isFinishing()) {
					return;
				}

				detailBean = detailData.mNormalGameDetailBean;

				if (detailBean != null && fragmentListener != null) {
					fragmentListener.onFragmentAdd(detailBean.welfareContent, detailBean.rebateContent);
				}

				if (recommendGames != null) {
					recommendGames.clear();
					recommendGames.addAll(detailData.mRecommendGames);
				}
				if (comments != null) {
					comments.clear();
					comments.addAll(detailData.mCommentBean.getCommentList());
				}

				adapter = new NormalGameDetailAdapter(getContext(), detailBean, detailData.mRecommendGames,
						detailData.mCommentBean.getCommentList());
				adapter.setCommentMoreBtnClick(commentMoreListener);
				adapter.setGoFuliBtnClick(goFuliListener);

				recyclerView.setAdapter(adapter);
				hideLoading();
			}

			@Override
			public void onFinish() {
				// Dropping the reference here means a later clearChildFragments finds nothing left
				// to cancel.
				detailData = null;
			}
		});
		detailData.postRequest();
	}

	/**
	 * Adds up dy only in the direction that would flip the state, and checks the total before
	 * adding the current event. Example while visible: dy of 8, 8, 8 brings the total to 24, and
	 * the next onScrolled call fires onHide and resets the total to 0. Upward scrolling while
	 * visible is not added and does not lower the total.
	 */
	public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

		private int scrollDistance = 0;

		private boolean isVisible = true;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			if (scrollDistance > 20 && isVisible) {
				onHide();
				isVisible = false;
				scrollDistance = 0;
			} else if (scrollDistance < -20 && !isVisible) {
				onShow();
				isVisible = true;
				scrollDistance = 0;
			}

			if (isVisible && dy > 0 || (!isVisible && dy < 0)) {
				scrollDistance += dy;
			}
		}

		public abstract void onHide();

		public abstract void onShow();

	}

	@Override
	public void onResume() {
		// The preload flag is set before the base class's onResume runs.
		mIsAllowedPreload = true;
		super.onResume();
	}

	View loadingView;

	/**
	 * 动态设置 联系客服按钮样式
	 * 
	 * @param bootomHight
	 */
	public void setBootmView(int bootomHight) {
		// The bottom margin is the given height plus 10dp converted to pixels. For example, a
		// height of 120 px where 10dp converts to 30 px gives a margin of 150 px, keeping the
		// button clear of a bottom bar.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, bootomHight + DisplayUtils.dip2px(getContext(), 10));
		if (null != serviceButton) {
			serviceButton.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 设置评论列表数据
	 */
	public void setCommentList(List<CommentBean.Comments> commentsList) {
		// Before the first response there is no adapter, so the list is silently ignored.
		if (null != adapter) {
			adapter.setCommentsLayout(commentsList);
		}
	}

	/**
	 * 滑动监听
	 */
	private HidingScrollListener scrollListener = new HidingScrollListener() {
		@Override
		public void onHide() {
			if (serviceButton.getVisibility() == View.VISIBLE) {
				// The distance from the button's top to the loading view's bottom edge is how far
				// the button must move to leave the visible area, and onShow animates it back from
				// there to 0.
				int distance = loadingView.getBottom() - serviceButton.getTop();
				ObjectAnimator hide = ObjectAnimator.ofFloat(serviceButton, "translationY", 0, distance);
				hide.setDuration(200);
				hide.start();
			}
		}

		@Override
		public void onShow() {
			if (serviceButton.getVisibility() == View.VISIBLE) {
				int distance = loadingView.getBottom() - serviceButton.getTop();
				ObjectAnimator show = ObjectAnimator.ofFloat(serviceButton, "translationY", distance, 0);
				show.setDuration(300);
				show.start();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_content_detial;
	}

	@Override
	protected void retryLoad() {
		// Shows the loading state again and repeats the full detail request.
		super.retryLoad();
		showLoading();
		loadData(getContext());
	}

	@Override
	public String setPagerName() {
		return "普通游戏详情";
	}

	@Override
	public void loadData(Context mContext) {
		requestDetail(mContext);
	}
}
