/*
 * Shows a paged list of player comments for one game activity and lets the user post a new comment
 * with a star rating. loadData fetches the first 10 comments, and if a full page arrives it
 * installs a scroll listener that calls loadMore as the end of the list nears. commentRequest
 * doubles as a busy flag: it is non-null while a page request is pending, so the listener never
 * starts a second page request. A successful submit sets commentSubmitted, fetches the comment at
 * offset 0 into the top of the list, and makes a later close report RESULT_OK.
 */
package com.calvivio.yiwan.activities.game;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.CommentListAdapter;
import com.calvivio.yiwan.bean.CommentBean;
import com.calvivio.yiwan.bean.QuickPhrase;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.protocol.ProtocolGetGameActivityComments;
import com.calvivio.yiwan.protocol.ProtocolGongLueReply;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutGameDetailReplyLayout;

import java.util.ArrayList;

public class GameActivityCommentListActivity extends BaseLoadingActivity {

	/**
	 * Intent extra key for the activity id; the id is passed to every comment request and to the
	 * reply request.
	 */
	public static final String EXTRA_GAMEACTIVITY_ID = "activity_id";

	/**
	 * Intent extra key for a serialized ArrayList of QuickPhrase; initView adds its contents, so
	 * the extra must be present, because ArrayList.addAll(null) throws NullPointerException.
	 */
	public static final String EXTRA_QUICK_PHRASE = "quick_phrase";

	/**
	 * Non-null only while a first-page or next-page request is pending; each callback resets it to
	 * null, which lets the scroll listener fire again.
	 */
	private ProtocolGetGameActivityComments commentRequest;

	private ProtocolGongLueReply replyRequest;

	private String activityId;

	private ArrayList<QuickPhrase> quickPhrases = new ArrayList<QuickPhrase>();

	/**
	 * Backing list shared with the adapter; every change to it must be followed by an adapter
	 * notify call.
	 */
	private ArrayList<CommentBean.Comments> comments = new ArrayList<CommentBean.Comments>();

	private RecyclerView recyclerView;

	private CommentListAdapter adapter;

	private FootView footView;

	private LayoutGameDetailReplyLayout replyLayout;

	/**
	 * Set after a comment is posted successfully; both exit paths turn it into RESULT_OK,
	 * otherwise RESULT_CANCELED.
	 */
	private boolean commentSubmitted;

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			super.onScrolled(view, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			int totalItemCount = layoutManager.getItemCount();
			int lastVisibleItem = layoutManager
					.findLastVisibleItemPosition();

			// Loads the next page once the last visible position is within two of the item count,
			// e.g. with 11 items, reaching position 9 triggers it; the null check stops a repeat
			// while a page is still loading.
			if ((commentRequest == null)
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
		activityId = getIntent().getStringExtra(EXTRA_GAMEACTIVITY_ID);
		quickPhrases.addAll((ArrayList<QuickPhrase>) getIntent()
				.getSerializableExtra(EXTRA_QUICK_PHRASE));

		setTitle("玩家评论");

		recyclerView = (RecyclerView) findViewById(R.id.activity_game_comment_list_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		footView = new FootView(this, recyclerView);

		// The adapter holds the same comments list instance, so later edits to comments show up
		// after a notify call.
		adapter = new CommentListAdapter(this, comments, "");
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);

		replyLayout = (LayoutGameDetailReplyLayout) findViewById(R.id.layout_game_detail_replay_content);
		replyLayout.setRootViewId(R.id.activity_game_comment_list_content);
		replyLayout
				.setOnCommentSubmitListener(new LayoutGameDetailReplyLayout.OnCommentSubmitListener() {

					@Override
					public void onSubmit(String content, String star) {
						// Posts the typed content with the activity id, the current user's id and
						// the chosen star value; the result fields are read back from replyRequest
						// in the callbacks.
						replyRequest = new ProtocolGongLueReply(
								GameActivityCommentListActivity.this,
								activityId, content, "3",
								UserManager.getInst().getUserId(), star,
								new ProtocolBase.ResultListener() {

									@Override
									public void onSuccess(Object result) {
										// UI work only runs while the activity is not finishing.
										if ((GameActivityCommentListActivity.this != null)
												&& (!GameActivityCommentListActivity.this
														.isFinishing())) {
											// A server notice, when present, takes priority over
											// the default success toast.
											if (!TextUtils
													.isEmpty(replyRequest.mNotice)) {
												ToastUtils
														.showShortToast(GameActivityCommentListActivity.this, replyRequest.mNotice);
											} else {
												ToastUtils.showShortToast(GameActivityCommentListActivity.this, "评论提交成功!");
											}

											// The order matters: the flag is set first so the
											// result is RESULT_OK even if the refresh request
											// fails, then the new comment is fetched, then the
											// input box is cleared.
											commentSubmitted = true;

											loadNewComments();

											replyLayout.cleanText();
										}
									}

									@Override
									public void onFailure(int statusCode,
											boolean hasCache, String errorMsg) {
										if ((GameActivityCommentListActivity.this != null)
												&& (!GameActivityCommentListActivity.this
														.isFinishing())) {
											// Shows the message stored on the request object
											// rather than the errorMsg argument.
											ToastUtils.showShortToast(GameActivityCommentListActivity.this, replyRequest.mMsg);
										}
									}
								});

						replyRequest.postRequest();
					}
				});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_game_comment_list;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_game_comment_list_content;
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		// A failed load is retried by showing the loading view again and re-running loadData from
		// the first page.
		showLoadingView();
		loadData();
	}

	@Override
	protected void finishPage() {
		setResult(commentSubmitted ? RESULT_OK : RESULT_CANCELED);

		super.finishPage();
	}

	@Override
	protected void loadData() {
		super.loadData();

		// Always asks for offset 0 and 10 items, so a retry or reload replaces the list rather
		// than appending to it.
		commentRequest = new ProtocolGetGameActivityComments(this, activityId,
				0, 10, new ProtocolBase.ResultListener() {

					@Override
					public void onSuccess(Object result) {
						if ((GameActivityCommentListActivity.this != null)
								&& (!GameActivityCommentListActivity.this
										.isFinishing())) {
							hideLoadingView();
							// Clearing before adding makes this a full replace of the list.
							comments.clear();
							comments.addAll(commentRequest.mCommentBean.getCommentList());
							adapter.notifyDataSetChanged();

							// A full page of 10 suggests more may exist, so endless scrolling is
							// enabled; fewer means the end is reached and the listener is
							// detached.
							if (comments.size() >= 10) {
								recyclerView.addOnScrollListener(scrollListener);
							} else {
								recyclerView
										.removeOnScrollListener(scrollListener);
							}

							replyLayout.openTypewriting();

							// Cleared last, after the list is updated, so the scroll listener
							// cannot start loadMore against a half-filled list.
							commentRequest = null;
						}
					}

					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
						if ((GameActivityCommentListActivity.this != null)
								&& (!GameActivityCommentListActivity.this
										.isFinishing())) {
							showLoadingFailView();
							commentRequest = null;
						}
					}
				});
		commentRequest.postRequest();
	}

	@Override
	protected void onRelease() {
		super.onRelease();

		// Drops adapter, views and lists so nothing keeps them once the activity is released;
		// later callbacks are kept out by the isFinishing check.
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		commentRequest = null;
		replyRequest = null;
		adapter = null;
		footView = null;
		if (replyLayout != null) {
			replyLayout.removeAllViews();
			replyLayout = null;
		}
		if (quickPhrases != null) {
			quickPhrases.clear();
			quickPhrases = null;
		}
		if (comments != null) {
			comments.clear();
			comments = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first closes an open expression panel; only a second press, with the
			// panel hidden, sets the result and finishes.
			if (replyLayout.getExpressionLayout().getVisibility() == View.VISIBLE) {
				replyLayout.getExpressionLayout().setVisibility(View.GONE);
				replyLayout.setPFaceTextSelected();
			} else {
				setResult(commentSubmitted ? RESULT_OK : RESULT_CANCELED);
				finish();
			}

		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}

		// Back is always consumed here; every other key goes to the superclass.
		return isTrue;
	}

	private void loadMore() {
		footView.show();
		// The offset is the number of comments already loaded, e.g. 20 loaded comments ask for
		// items 20 to 29.
		commentRequest = new ProtocolGetGameActivityComments(this, activityId,
				comments.size(), 10, new ProtocolBase.ResultListener() {

					@Override
					public void onSuccess(Object result) {
						if ((GameActivityCommentListActivity.this != null)
								&& (!GameActivityCommentListActivity.this
										.isFinishing())) {
							// An empty page changes nothing in the list; only a non-empty page is
							// appended.
							if (commentRequest.mCommentBean.getCommentList().size() > 0) {
								int oldSize = comments.size();
								comments.addAll(commentRequest.mCommentBean
										.getCommentList());

								// Notifies just the appended range starting at the old size, e.g.
								// old size 10 and 10 new comments insert at positions 10 to 19.
								adapter.notifyItemRangeInserted(oldSize,
										commentRequest.mCommentBean.getCommentList().size());
							}

							// A short page means the end is reached: the listener is removed and
							// the footer hidden; a full page only makes the footer invisible and
							// keeps paging on.
							if (commentRequest.mCommentBean.getCommentList().size() >= 10) {
								footView.invisible();
							} else {
								recyclerView
										.removeOnScrollListener(scrollListener);
								footView.hide();
							}
							commentRequest = null;
						}
					}

					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
						if ((GameActivityCommentListActivity.this != null)
								&& (!GameActivityCommentListActivity.this
										.isFinishing())) {
							footView.hide();
							// A next-page failure swaps the page to the loading-fail view as well
							// as showing a toast.
							showLoadingFailView();
							ToastUtils.showShortToast(GameActivityCommentListActivity.this, "加载失败");
							commentRequest = null;
						}
					}
				});
		commentRequest.postRequest();
	}

	private void loadNewComments() {
		// A one-element array lets the listener reach the request it belongs to; it is kept apart
		// from commentRequest so it does not block or unblock paging.
		final ProtocolGetGameActivityComments[] newCommentRequest = new ProtocolGetGameActivityComments[1];
		newCommentRequest[0] = new ProtocolGetGameActivityComments(this, activityId,
				0, 1, new ProtocolBase.ResultListener() {

					@Override
					public void onSuccess(Object result) {
						if ((GameActivityCommentListActivity.this != null)
								&& (!GameActivityCommentListActivity.this
										.isFinishing())) {

							// The fetched comments go in at index 0, shifting every row down,
							// which is why the whole data set is notified.
							comments.addAll(0,
									newCommentRequest[0].mCommentBean.getCommentList());
							adapter.notifyDataSetChanged();
						}
					}

					// A failure here is silent; the list keeps its old contents.
					@Override
					public void onFailure(int statusCode, boolean hasCache,
							String errorMsg) {
					}
				});
		newCommentRequest[0].postRequest();
	}

	@Override
	public String setPagerName() {
		return "游戏评论列表";
	}
}
