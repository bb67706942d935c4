/*
 * Shows an unpaged list of ApplyRebateGuideBean rows fetched once through
 * ProtocolApplyRebateGuide, with a service button that slides off the bottom while the user
 * scrolls down and comes back on scrolling up. loadData posts the request and on success appends
 * mData to items, the list the adapter was built with, and reveals the button only when a server
 * group URL is set. The request field is set while a load runs and cleared in both callbacks. The
 * scroll and layout listeners share barVisible with the two animation helpers, whose guards read
 * it before the caller flips it.
 */
package com.calvivio.yiwan.activities.rebate;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ApplyRebateGuideAdapter;
import com.calvivio.yiwan.bean.ApplyRebateGuideBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateGuide;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.ServerGroupManager;

import java.util.ArrayList;

public class ApplyRebateGuideActivity extends BaseLoadingActivity {
    private RecyclerView recyclerView;
    private TextView serviceButton;
    private ApplyRebateGuideAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View loadingParent;
    private ProtocolApplyRebateGuide request;
    private boolean barVisible = true;
    /**
     * Handed to the adapter at construction and only appended to here, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ApplyRebateGuideBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_rebate_guide;
    }

    @Override
    protected void initTitle() {
        setTitle("返利指南");
    }

    @Override
    protected void initView() {
        loadingParent = findViewById(R.id.apply_rebate_guide_activity_loading_parent);
        recyclerView = (RecyclerView) findViewById(R.id.apply_rebate_guide_activity_recycler_view);
        serviceButton = (TextView) findViewById(R.id.serviceButton);
        //列表
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRebateGuideAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startServiceCenterActivity(ApplyRebateGuideActivity.this);
                StatisticUtil.countApplyRebateFragmentClick(ApplyRebateGuideActivity.this, "联系客服");
            }
        });
        // When the list's bottom edge moves up and ends above the loading parent's bottom, the
        // button is brought back so it is not left translated off-screen.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (bottom < oldBottom && bottom < loadingParent.getBottom()) {
                    showServiceBar();
                    barVisible = true;
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The request carries no offset or size, so there is no paging or load-more here.
        request = new ProtocolApplyRebateGuide(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (null == ApplyRebateGuideActivity.this || ApplyRebateGuideActivity.this.isFinishing()) {
                    return;
                }
                //请求失败
                ToastUtils.showShortToast(ApplyRebateGuideActivity.this, msg);
                showLoadFailView();
                request = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (null == ApplyRebateGuideActivity.this || ApplyRebateGuideActivity.this.isFinishing()) {
                    return;
                }
                //请求成功
                if (request.mData.size() > 0) {
                    // Rows are appended without clearing items first.
                    items.addAll(request.mData);
                    // The button stays hidden unless a server group URL is set and at least one
                    // row arrived.
                    if (!TextUtils.isEmpty(ServerGroupManager.getServerGroupUrl(ApplyRebateGuideActivity.this))) {
                        serviceButton.setVisibility(View.VISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
                // The content view is shown even for an empty response, with the button left
                // hidden.
                showContentView();
                request = null;
            }
        });
        request.postRequest();
    }

    /**
     * Retry from the failure view shows the loading view and posts the request again.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoadingView();
        loadData();
    }

    /**
     * Hides the button after more than 40 px of downward scrolling and shows it after more than 40
     * px upward; e.g. downward dy of 30 then 15 sums to 45, and the next downward event hides it
     * and resets the count.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int scrollDistance = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollDistance > 40 && barVisible) {
                hideServiceBar();
                barVisible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -40 && !barVisible) {
                showServiceBar();
                barVisible = true;
                scrollDistance = 0;
            }

            // Scrolls toward the button's current state are not counted.
            if (!(barVisible && dy > 0 || !barVisible && dy < 0))
                return;

            scrollDistance += dy;
        }
    };

    private void hideServiceBar() {
        // The guard needs barVisible still true, so the caller flips it only after this call.
        if (serviceButton.getVisibility() == View.VISIBLE && barVisible) {
            // Translating by the gap between the button's top and the loading parent's bottom
            // moves it just below the visible area.
            int offset = loadingParent.getBottom() - serviceButton.getTop();
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(serviceButton, "translationY", 0, offset);
            animator.setDuration(200);
            animator.start();
        }
    }

    private void showServiceBar() {
        // Skipped when the button is hidden or already shown, so the layout listener can call this
        // repeatedly.
        if (serviceButton.getVisibility() == View.VISIBLE && !barVisible) {
            int offset = loadingParent.getBottom() - serviceButton.getTop();
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(serviceButton, "translationY", offset, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.apply_rebate_guide_activity_loading_parent;
    }

    @Override
    public String setPagerName() {
        return "返利指南";
    }
}
