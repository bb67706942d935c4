/*
 * Fragment version of the rebate record list, used as the record page of the apply-rebate pager.
 * It loads the first 15 records through ProtocolApplyRebateRecord, then pages 15 at a time from
 * the scroll listener, with the protocol field marking a request in flight. After each first-page
 * success it shows a contact button only when ServerGroupManager returns a non-empty group URL.
 * The same scroll listener slides that button down out of view on downward scrolling and back up
 * on upward scrolling.
 */
package com.calvivio.yiwan.activities.rebate;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.ApplyRebateRecordAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateRecord;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.ServerGroupManager;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 申请记录
 */
public class ApplyRebateRecordFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ApplyRebateRecordAdapter adapter;
    private FootView footView;
    private View headerView;
    private TextView tipText;
    private ImageView expandIcon;
    private TextView emptyText;
    private String tipContent = "<br>&nbsp&nbsp(1)返利发放一申请日期起一个工作日内发放(周末&节假日部分会有延迟)"
            + "<br>&nbsp&nbsp(2)返利流程一返利以邮件/直接发放形式还到游戏内;部分以激活形式发放,注意查看app[消息]"
            + "<br>&nbsp&nbsp(3)若延期未到,可联系客服核实发放情况";
    private View emptyView;
    /**
     * Running request or null; cleared in each handled callback so the scroll listener may call
     * loadMore again.
     */
    private ProtocolApplyRebateRecord protocol;
    /**
     * Set from a full first page and cleared by a short later page; paging runs only while it is
     * true.
     */
    private boolean hasMore = false;
    private boolean expanded = false;
    private ArrayList<ApplyRebateRecordBean> records = new ArrayList<>();
    /**
     * Contact-service button; its visibility is set on each first-page success and checked by the
     * hide and show animations.
     */
    TextView serviceButton;
    /**
     * Container whose bottom edge sets how far the contact button slides.
     */
    View listContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_rebate_record;
    }

    @Override
    protected void initView(View v) {
        // Registers the list container as the parent of the loading view, so loading and failure
        // states cover the list area.
        addLoadingView(v, R.id.ll_list_container);
        emptyView = v.findViewById(R.id.ll_no_data);
        listContainer = v.findViewById(R.id.ll_list_container);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRebateRecordAdapter(getContext(), records);
        // Inflated with the RecyclerView as parent for layout params but not attached, because the
        // adapter places it as a row.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_rebate_record_list_header, recyclerView, false);
        adapter.setHeaderView(headerView);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        tipText = headerView.findViewById(R.id.tv_tip_content);
        tipText.setText(Html.fromHtml("<font color='#ff8512'>温馨提示:</font><font color='#676767'>" + tipContent + "</font>"));
        expandIcon = headerView.findViewById(R.id.iv_icon);
        serviceButton = v.findViewById(R.id.btn_contact);
        emptyText = v.findViewById(R.id.no_data_tip);
        emptyText.setText("亲还没申请过返利 , 尝试申请下试试 !");
        expandIcon.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Retry from the failure state: shows loading and repeats the first-page request.
     */
    @Override
    protected void retryLoad() {
        super.retryLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
    }

    /**
     * Requests 15 records from position 0 using getContext(), not the context argument, and
     * replaces the list on success.
     */
    @Override
    public void loadData(Context context) {
        protocol = new ProtocolApplyRebateRecord(getContext(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Callbacks act only while the fragment has a context whose activity is not
                // finishing; the cast requires that context to be an Activity.
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    showLoadFail();
                    protocol = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    // A non-empty page replaces the list and sets hasMore only when 15 or more
                    // came back; an empty page shows the empty view and leaves the list as it was.
                    if (protocol.mDatas.size() > 0) { // 有数据
                        records.clear();
                        records.addAll(protocol.mDatas);
                        adapter.notifyDataSetChanged();
                        hasMore = protocol.mDatas.size() >= 15;
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The contact button appears only when a server group URL is available.
                    if (!TextUtils.isEmpty(ServerGroupManager.getServerGroupUrl(getContext()))){
                        serviceButton.setVisibility(View.VISIBLE);
                    } else {
                        serviceButton.setVisibility(View.GONE);
                    }
                    protocol = null;
                    hideLoading();
                }
            }
        });
        protocol.postRequest();
    }

    /**
     * btn_contact opens the service center and logs a click; iv_icon toggles the tip between 2 and
     * 50 lines with the matching icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                ActivityUtils.startServiceCenterActivity(getContext());
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "联系客服");
                break;
            case R.id.iv_icon:
                if (expanded) {
                    expanded = false;
                    tipText.setMaxLines(2);
                    expandIcon.setImageResource(R.mipmap.fong);
                } else {
                    expanded = true;
                    tipText.setMaxLines(50);
                    expandIcon.setImageResource(R.mipmap.shen);
                }
                break;
        }
    }

    /**
     * Scroll listener that starts paging near the list end and reports hide or show once scrolling
     * in one direction passes 20 pixels.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;
        private int scrolledDistance = 0;
        private boolean isShown = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 加載更多判斷
            if (dy > 0) {
                // Only downward scrolls page. With 17 adapter items, a last visible position of 15
                // gives 15 + 2 >= 17 and calls loadMore if hasMore is set and protocol is null.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 2 >= adapter.getItemCount() && hasMore) {
                    if (protocol == null) {
                        loadMore();
                    }
                }
            }

            // The threshold is tested before this event's dy is added, so while shown, dy 12 and
            // 12 reach 24 and the third event hides; the distance then restarts at 0.
            if (scrolledDistance > HIDE_THRESHOLD && isShown) {
                onHide();
                isShown = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !isShown) {
                onShow();
                isShown = true;
                scrolledDistance = 0;
            }
            if ((isShown && dy > 0) || (!isShown && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }

    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            // Slides the button down by the gap between the container's bottom and the button's
            // top; a bottom of 1800 and a top of 1650 move it 150 pixels over 200 ms. Nothing
            // happens while the button is hidden.
            if (serviceButton.getVisibility() == View.VISIBLE) {
                int moveY = listContainer.getBottom() - serviceButton.getTop();
                ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", 0, moveY);
                animator.setDuration(200);
                animator.start();
            }
        }

        @Override
        public void onShow() {
            if (serviceButton.getVisibility() == View.VISIBLE) {
                int moveY = listContainer.getBottom() - serviceButton.getTop();
                // Runs the same distance back to 0 over 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(serviceButton, "translationY", moveY, 0);
                animator.setDuration(300);
                animator.start();
            }
        }
    };

    /**
     * Requests 15 records starting at the current record count and appends them; the footer shows
     * progress, then a failure with a tap-to-retry, the end of data, or nothing.
     */
    protected void loadMore() {
        footView.show();
        protocol = new ProtocolApplyRebateRecord(getContext(), records.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                    protocol = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() != null
                        && !((Activity) getContext()).isFinishing()) {
                    // Insert position is offset by one for the header row ahead of the records;
                    // with 15 records held, the new range starts at 16.
                    int lastCount = records.size() + 1;
                    if (protocol.mDatas.size() > 0) {
                        records.addAll(protocol.mDatas);
                        adapter.notifyItemRangeInserted(lastCount, protocol.mDatas.size());
                        footView.invisible();
                    }
                    // A short page, empty included, ends paging: hasMore is cleared, the footer
                    // shows the end and a toast reports no more data.
                    if (protocol.mDatas.size() < 15) {
                        hasMore = false;
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(getContext(), "没有更多数据了");
                    }
                    protocol = null;
                }
            }
        });
        protocol.postRequest();
    }


    @Override
    public String setPagerName() {
        return "申请记录Fragment";
    }
}
