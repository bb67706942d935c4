/*
 * Shows the user's rebate application records in a RecyclerView, fetched through
 * ProtocolApplyRebateRecord in pages of 15. loadData fetches the first page and replaces the list,
 * and the scroll listener calls loadMore to append the next page once the user nears the end while
 * hasMore is set. The protocol field doubles as the in-flight marker: it holds the running request
 * and is reset to null in each handled callback, and scrolling starts a new page only while it is
 * null. A header row carries a collapsible tip, and a FootView footer reports loading, failure and
 * end of data.
 */
package com.calvivio.yiwan.activities.rebate;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.ApplyRebateRecordAdapter;
import com.calvivio.yiwan.bean.ApplyRebateRecordBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolApplyRebateRecord;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

/**
 * 申请记录
 */
public class ApplyRebateRecordActivity extends BaseLoadingActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ApplyRebateRecordAdapter adapter;
    private FootView footView;
    private View headerView;
    private TextView tipText;
    private ImageView expandIcon;
    private TextView emptyText;
    /**
     * HTML fragment of line breaks and non-breaking spaces, wrapped in colored font tags and
     * rendered through Html.fromHtml in setupViews.
     */
    private String tipContent = "<br>&nbsp&nbsp(1)返利发放一申请日期起一个工作日内发放(周末&节假日部分会有延迟)"
            + "<br>&nbsp&nbsp(2)返利流程一返利以邮件/直接发放形式还到游戏内;部分以激活形式发放,注意查看app[消息]"
            + "<br>&nbsp&nbsp(3)若延期未到,可联系客服核实发放情况";
    private View emptyView;
    /**
     * Request currently running, or null when idle; the scroll check refuses to page while it is
     * set, so every handled callback must reset it.
     */
    private ProtocolApplyRebateRecord protocol;
    /**
     * Set from the first page and cleared when a later page comes back short. Scrolling loads more
     * only while this is true.
     */
    private boolean hasMore = false;
    /**
     * Whether the header tip shows up to 50 lines or is collapsed to 2; flipped by the icon click.
     */
    private boolean expanded = false;
    /**
     * Backing list handed to the adapter, so it is changed in place and the adapter is then
     * notified, never replaced.
     */
    private ArrayList<ApplyRebateRecordBean> records = new ArrayList<>();

    @Override
    protected void initTitle() {
        setTitle("申请记录");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_apply_rebate_record;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.ll_list_container;
    }

    @Override
    protected void setupViews() {
        emptyView = findViewById(R.id.ll_no_data);
        View listContainer = findViewById(R.id.ll_list_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ApplyRebateRecordAdapter(this, records);

        // Inflated with the RecyclerView as parent for its layout params but not attached, because
        // the adapter places it as a row.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_rebate_record_list_header, recyclerView, false);
        adapter.setHeaderView(headerView);

        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());

        recyclerView.setAdapter(adapter);

        tipText = (TextView) headerView.findViewById(R.id.tv_tip_content);
        tipText.setText(Html.fromHtml("<font color='#ff8512'>温馨提示:</font><font color='#676767'>" + tipContent + "</font>"));
        expandIcon = (ImageView) headerView.findViewById(R.id.iv_icon);
        emptyText = (TextView) findViewById(R.id.no_data_tip);
        emptyText.setText("亲还没申请过返利 , 尝试申请下试试 !");
        expandIcon.setOnClickListener(this);
        // The same listener drives paging and tracks hide/show scrolling.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onResumeData() {
        super.onResumeData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // First page: 15 records starting from position 0.
        protocol = new ProtocolApplyRebateRecord(this, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (ApplyRebateRecordActivity.this != null && !ApplyRebateRecordActivity.this.isFinishing()) {
                    showLoadFailView();
                    protocol = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ApplyRebateRecordActivity.this != null && !ApplyRebateRecordActivity.this.isFinishing()) {
                    // A non-empty first page replaces whatever was listed; hasMore is true only
                    // for a full page, so 15 results set it and 9 clear it. An empty page shows
                    // the empty view and leaves the list as it was.
                    if (protocol.mDatas.size() > 0) { // 有数据
                        records.clear();
                        records.addAll(protocol.mDatas);
                        adapter.notifyDataSetChanged();
                        hasMore = protocol.mDatas.size() >= 15;
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Clearing protocol lets the scroll listener start loadMore.
                    protocol = null;
                    hideLoadingView();
                }
            }
        });
        protocol.postRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK returned under request code 60823 refreshes the list from the first page.
        if (requestCode == 60823 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // Collapsed shows 2 lines with the fong icon; expanded allows up to 50 lines with
                // the shen icon.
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
     * Retry from the load-failure view: shows the loading view again and repeats the first-page
     * request.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoadingView();
        loadData();
    }

    @Override
    public String setPagerName() {
        return "申请记录";
    }

    /**
     * Scroll listener with two jobs: start paging near the end of the list, and report hide or
     * show once scrolling in one direction passes 20 pixels.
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
                // gives 15 + 2 >= 17 and loads more, provided hasMore is set and no request is
                // running.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 2 >= adapter.getItemCount() && hasMore) {
                    if (protocol == null) {
                        loadMore();
                    }
                }
            }

            // The threshold is tested before this event's dy is added, so the toggle fires on the
            // event after crossing it: while shown, dy 12 and 12 reach 24, and the third event
            // calls onHide. The distance resets to 0 on each toggle.
            if (scrolledDistance > HIDE_THRESHOLD && isShown) {
                onHide();
                isShown = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !isShown) {
                onShow();
                isShown = true;
                scrolledDistance = 0;
            }
            // Only movement that could flip the state accumulates: downward while shown, upward
            // while hidden.
            if ((isShown && dy > 0) || (!isShown && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }

    /**
     * Empty hide and show; this screen uses the listener only for paging.
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
        }

        @Override
        public void onShow() {
        }
    };

    /**
     * Fetches the next 15 records starting at the current record count and appends them.
     */
    protected void loadMore() {
        footView.show();
        // One-element array holding this call's own request, so the callbacks can compare it with
        // protocol and ignore results from a request that is no longer current.
        final ProtocolApplyRebateRecord[] request = new ProtocolApplyRebateRecord[1];
        protocol = new ProtocolApplyRebateRecord(this, records.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (ApplyRebateRecordActivity.this != null && !ApplyRebateRecordActivity.this.isFinishing() && protocol == request[0]) {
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
                if (ApplyRebateRecordActivity.this != null && !ApplyRebateRecordActivity.this.isFinishing() && protocol == request[0]) {
                    // Insert position is offset by one for the header row ahead of the records;
                    // with 15 records held, the new range starts at 16.
                    int lastCount = records.size() + 1;
                    if (protocol.mDatas.size() > 0) {
                        records.addAll(protocol.mDatas);
                        adapter.notifyItemRangeInserted(lastCount, protocol.mDatas.size());
                        footView.invisible();
                    }
                    // A short page, empty included, ends paging: hasMore is cleared, the footer
                    // shows the end and a toast says there is no more data.
                    if (protocol.mDatas.size() < 15) {
                        hasMore = false;
                        footView.showNoMoreData();
                        ToastUtils.showLongToast(ApplyRebateRecordActivity.this, "没有更多数据了");
                    }
                    protocol = null;
                }
            }
        });
        // Set before postRequest so that any callback can match against it.
        request[0] = protocol;
        protocol.postRequest();
    }
}
