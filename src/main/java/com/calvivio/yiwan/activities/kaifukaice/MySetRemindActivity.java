/*
 * Shows the user's reminder list with pull-to-refresh, pages of 15 loaded on scroll, an edit mode
 * that slides a clear panel up while shrinking the list, and a confirmed clear-all request.
 * loadData replaces the list with the first page; loadMoreListener calls loadNextPage near the
 * end, appending results. remindRequest is non-null only while a page request is pending and acts
 * as the busy flag shared by refresh, scrolling and paging. The reminds list is the same object
 * the adapter renders, so each change is followed by a notify call. The back button and back key
 * both finish with RESULT_OK.
 */
package com.calvivio.yiwan.activities.kaifukaice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterKaiFuKaiCe;
import com.calvivio.yiwan.bean.KaiFuKaiCeBean;
import com.calvivio.yiwan.dialog.CommonDeleteDialog;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.KaiFuKaiCeBtnClickObserver;
import com.calvivio.yiwan.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.calvivio.yiwan.protocol.ProtocolHomeMyRemind;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;

/**
 * 我设置的提醒
 */

public class MySetRemindActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    private View listContainer;
    private View actionPanel;
    /**
     * Pixel distance the clear panel slides and the list shrinks, set from dp by setOffset.
     */
    private int offsetPx = 0;
    /**
     * List container height captured at the start of each panel animation; each frame's height is
     * computed from it.
     */
    private int containerHeight = 0;
    private FootView footView;
    private AdapterKaiFuKaiCe adapter;                                  // Adapter
    private ArrayList<KaiFuKaiCeBean> reminds = new ArrayList<>();    // 列表数据
    private ImageView backButton;                                       // 返回按钮
    private TextView titleView;                                         // 标题
    private TextView editButton;                                        // 编辑按钮
    private TextView clearButton;                                       // 清空按钮
    /**
     * Cleared in every success and failure callback so the next refresh or page load can start.
     */
    private ProtocolHomeMyRemind remindRequest;                         // 数据加载中
    private ProtocolClickKaiFuKaiCeRemind clearRequest;                 // 清空提醒请求

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_set_remind;
    }

    @Override
    protected void initViews() {
        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myset_remind_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_myset_remind);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        listContainer = findViewById(R.id.listcontainer);
        actionPanel = findViewById(R.id.clear_frame);
        clearButton = (TextView) findViewById(R.id.back_to_hint);
        backButton = (ImageView) findViewById(R.id.back_to_hint_button);
        titleView = (TextView) findViewById(R.id.title);
        editButton = (TextView) findViewById(R.id.category_edit);

        titleView.setText("我设置的提醒");
        editButton.setText("编辑");

        recyclerView.setLayoutManager(layoutManager);

        footView = new FootView(this, recyclerView);
        adapter = new AdapterKaiFuKaiCe(this, reminds);
        adapter.setKaiFuKaiceRemoveListener(new AdapterKaiFuKaiCe.KaiFuKaiceRemoveListener() {
            @Override
            public void onRemove(KaiFuKaiCeBean bean) {
                // Keeps the shared list and adapter in step when a single item is removed,
                // switching to the empty view once the last one goes.
                if (reminds.contains(bean)) {
                    reminds.remove(bean);
                    adapter.notifyDataSetChanged();
                    if (reminds.size() == 0) {
                        showEmptyView("这里什么也没有~");
                    }
                }
            }
        });
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        editButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 如果下拉刷新进行中,不允许继续滑动RecyclerView
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Example: at density 3.0 this gives 71 * 3.0 + 0.5 = 213.5, truncated to 213 pixels.
        setOffset(71);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Detaching the adapter before dropping references lets the RecyclerView release its
        // views.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
        layoutManager = null;
        swipeRefreshLayout = null;
        if (reminds != null) {
            reminds.clear();
            reminds = null;
        }
        footView = null;
    }

    @Override
    protected void onBeforeLoad() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Requests the first page from offset 0 with 15 items.
        remindRequest = new ProtocolHomeMyRemind(this, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Callbacks can arrive after the screen starts closing, when views may already be
                // released, so they return early.
                if (isFinishing()) return;
                swipeRefreshLayout.setRefreshing(false);
                showLoadFailView();
                remindRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) return;
                swipeRefreshLayout.setRefreshing(false);
                reminds.clear();
                reminds.addAll(remindRequest.mDatas);
                if (reminds.size() > 0) {
                    // A full page of 15 suggests more data, so paging is enabled; removing before
                    // adding avoids registering the same listener twice. A shorter page means the
                    // end was reached, so paging is switched off.
                    if (reminds.size() >= 15) {
                        recyclerView.removeOnScrollListener(loadMoreListener);
                        recyclerView.addOnScrollListener(loadMoreListener);
                    } else {
                        recyclerView.removeOnScrollListener(loadMoreListener);
                    }
                    adapter.notifyDataSetChanged();
                    showContentView();
                } else {
                    showEmptyView("这里什么也没有~");
                }
                remindRequest = null;
            }
        });
        remindRequest.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.listcontainer;
    }

    // 隐藏ActionBar
    @Override
    protected void hideActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 编辑按钮
            case R.id.category_edit:
                // 动画结束前禁止再次点击
                editButton.setClickable(false);
                // The button's own text holds the edit-mode state: "编辑" means closed, "取消" means
                // open.
                if (editButton.getText().toString().equals("编辑")) {
                    editButton.setText("取消");
                    adapter.openItemAnimation();
                    // Opening slides the panel from 0 to -offsetPx over 300 ms; closing below
                    // reverses it in 150 ms.
                    animatePanel(actionPanel, 300, 0, -offsetPx, true);
                } else {
                    editButton.setText("编辑");
                    adapter.closeItemAnimation();
                    animatePanel(actionPanel, 150, -offsetPx, 0, false);
                }
                break;
            // 清空
            case R.id.back_to_hint:
                setClearKFKCRemind();
                break;
            default:
                break;
        }
    }

    //回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // Retry after a load failure shows the loading view again and repeats the first-page
        // request.
        showLoadingView();
        loadData();
    }

    @Override
    public String setPagerName() {
        return "我设置的提醒";
    }

    @Override
    public void onRefresh() {
        // A pull while another request is pending is ignored and the spinner is hidden at once.
        if (remindRequest != null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loadData();
    }

    /**
     * 加载下一页开服开测提醒数据
     */
    private void loadNextPage() {
        // The offset is the number of items already loaded, so with 15 reminds the next page
        // starts at 15.
        remindRequest = new ProtocolHomeMyRemind(this, reminds.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (isFinishing()) return;
                // On failure the footer offers a retry that requests the same page again, since
                // reminds has not grown.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        footView.show();
                        loadNextPage();
                    }
                });
                remindRequest = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) return;
                footView.invisible();
                // Adapter positions count header rows, so the header count is added; with 15
                // reminds and no header, new rows start at position 15.
                int insertPosition = reminds.size() + adapter.getHeaderCount();
                if (remindRequest.mDatas.size() > 0) {
                    reminds.addAll(remindRequest.mDatas);
                    adapter.notifyItemRangeInserted(insertPosition, remindRequest.mDatas.size());
                } else {
                    footView.showNoMoreData();
                    recyclerView.removeOnScrollListener(loadMoreListener);
                    ToastUtils.showLongToast(MySetRemindActivity.this, "没有更多数据");
                }
                remindRequest = null;
                showContentView();
            }
        });
        remindRequest.postRequest();
    }

    /**
     * 滑动事件，如果滑动到底则加载下一页数据
     */
    RecyclerView.OnScrollListener loadMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                // Fires only on downward scrolls, when the last visible position is within two of
                // the adapter's item count and no request is pending; with 16 items, position 14
                // triggers.
                if (layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()) {
                    if (remindRequest == null) {
                        footView.show();
                        loadNextPage();
                    }
                }
            }
        }
    };

    /**
     * 底部弹出动画
     *
     * @param view         执行动画的View
     * @param duration     动画时长
     * @param translation  起始偏移
     * @param translationY 结束偏移
     * @param change       是否为弹出
     */
    private void animatePanel(View view, long duration, float translation, float translationY, final boolean change) {
        // Taken before the animation starts so every frame works from a fixed base height.
        containerHeight = listContainer.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translation, translationY);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                if (change) {
                    // Opening: the value runs 0 to -offsetPx, so with a 1000 px container and
                    // offsetPx 213 the height goes from 1000 to 787. Closing adds offsetPx back to
                    // the already shrunk base, so 787 + 213 + (-213 to 0) runs from 787 back to
                    // 1000.
                    int animatedHeight = containerHeight + (int) factor;
                    setContainerHeight(animatedHeight);
                } else {
                    int animatedHeight = containerHeight + offsetPx + (int) factor;
                    setContainerHeight(animatedHeight);
                }
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the edit button that onClick disabled, so a new toggle cannot begin
                // until this animation ends.
                editButton.setClickable(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 布局高度
     *
     * @param height 新高度
     */
    private void setContainerHeight(int height) {
        // Sets an exact pixel height on the container so the list shrinks or grows with the panel.
        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        params.height = height;
        listContainer.setLayoutParams(params);
    }

    /**
     * 设置清空提醒
     */
    public void setClearKFKCRemind() {
        // The clear request is only sent after the user confirms in the dialog.
        CommonDeleteDialog dialog = new CommonDeleteDialog(this, "您确定要删除全部提醒吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRequest = new ProtocolClickKaiFuKaiCeRemind(MySetRemindActivity.this, 2, null, null, null, new ProtocolBaseSignWithCache1.IProtocolListener() {
                    @Override
                    public void onFailure(int state, boolean cache, String msg) {
                        if (isFinishing()) return;
                        ToastUtils.showLongToast(MySetRemindActivity.this, msg);
                        clearRequest = null;
                    }

                    @Override
                    public void onSuccess(int state, String msg, String response) {
                        if (isFinishing()) return;
                        // This loop must run before reminds.clear(), since it reads each bean's
                        // ids to report a state of 0.
                        for (KaiFuKaiCeBean bean : reminds) {
                            // 分发消息通知，某个开服开测的点击状态变化了
                            KaiFuKaiCeBtnClickObserver.getInstance().notifyChange(bean.kaifukaiceId, bean.gameId, 0);
                        }
                        reminds.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtils.showLongToast(MySetRemindActivity.this, clearRequest.mMSG);
                        showEmptyView("这里什么也没有~");
                        clearRequest = null;
                    }
                });
                clearRequest.postRequest();
            }
        });
        dialog.show();
    }

    /**
     * 滑出清空按钮的Panel的偏移
     *
     * @param offsetDp 偏移量(dp)
     */
    public void setOffset(int offsetDp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding
        // down.
        offsetPx = (int) (getResources().getDisplayMetrics().density * offsetDp + 0.5f);
    }
}
