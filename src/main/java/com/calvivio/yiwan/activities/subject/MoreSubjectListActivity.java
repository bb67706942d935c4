/*
 * Shows a paged list of subjects backed by pull-to-refresh and scroll-triggered loading. loadData
 * fetches the first page of 10 and replaces the list, while loadMoreSubjects appends the page that
 * starts at the current list size. The subjectRequest field marks a request in flight: the scroll
 * listener starts a new page only while it is null, and the callbacks clear it. The scroll
 * listener is attached only after a first page comes back full, and it is removed once a page
 * arrives short or empty. releaseViews detaches the adapter and listeners and drops the view and
 * data references.
 */
package com.calvivio.yiwan.activities.subject;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.SubjectListAdapter;
import com.calvivio.yiwan.bean.SubjectBean;
import com.calvivio.yiwan.network.KeyValuePair;
import com.calvivio.yiwan.network.ProtocolBase;
import com.calvivio.yiwan.protocol.ProtocolGetAllSubject;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;
import java.util.List;

public class MoreSubjectListActivity extends BaseLoadingActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SubjectListAdapter adapter;
    private FootView footView;
    /**
     * Non-null while a page request is pending, so a scroll cannot start a second, overlapping
     * load; each success or failure callback sets it back to null.
     */
    private ProtocolGetAllSubject subjectRequest;

    /**
     * The adapter keeps this same list, so every change made here has to be followed by a notify
     * call for the adapter to redraw.
     */
    private ArrayList<SubjectBean> subjects = new ArrayList<>();

    @Override
    protected void initTitle() {
        setTitle("专题列表");
        setTitleBarMode(0);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.fragment_subject_listview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                getResources().getColor(R.color.gray), 10.0F));
        adapter = new SubjectListAdapter(this, subjects);
        LayoutInflater.from(this);
        footView = new FootView(this, recyclerView);
        // The footer counts as one adapter item, so the scroll threshold below counts it as well.
        adapter.setFooterView(footView.getView());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_subject_swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A swipe calls onRefresh, which reloads from offset 0 rather than appending.
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.fragment_subject_root;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public String setPagerName() {
        return "专题列表";
    }

    @Override
    public void loadData() {
        super.loadData();
        // Offset 0 with a page size of 10, so the result replaces the current contents instead of
        // adding to them.
        subjectRequest = new ProtocolGetAllSubject(this, 0, 10, new ProtocolBase.ResultListener() {
            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (MoreSubjectListActivity.this == null || isFinishing()) {
                    return;
                }
                showLoadFailView();
                // The spinner is stopped on failure as well, otherwise it would keep turning after
                // a failed pull.
                refreshLayout.setRefreshing(false);
                subjectRequest = null;
            }

            @Override
            public void onSuccess(Object result) {
                if (MoreSubjectListActivity.this == null || isFinishing()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                KeyValuePair pair = (KeyValuePair) result;
                ArrayList<SubjectBean> list = (ArrayList<SubjectBean>) pair.second;
                if (list.size() > 0) {
                    // A full page of 10 suggests more pages exist. The listener is removed before
                    // being added so repeated refreshes never register it twice. A shorter page is
                    // the last one, so paging is switched off.
                    if (list.size() >= 10) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    // Clear-then-add replaces the list, so refreshing does not duplicate entries
                    // already shown.
                    subjects.clear();
                    subjects.addAll(list);
                    adapter.notifyDataSetChanged();
                    subjectRequest = null;
                    showContentView();
                } else {
                    // An empty first page shows the empty view instead of the list.
                    showEmptyView("暂无数据");
                }
            }
        });
        subjectRequest.postRequest();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
            recyclerView.setOnScrollListener(null);
            recyclerView = null;
        }
        if (null != subjects) {
            subjects.clear();
            subjects = null;
        }
        if (null != refreshLayout) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }
        subjectRequest = null;
        footView = null;
        adapter = null;
    }

    /**
     * Starts the next page when the user scrolls down near the end of the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolling (positive dy) can trigger a load.
            if (dy > 0) {
                // With 10 subjects plus the footer there are 11 items, so this fires once the last
                // visible position reaches 9, the tenth subject.
                if (layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
                        && subjectRequest == null) {
                    footView.show();
                    loadMoreSubjects();
                }
            }
        }
    };

    private void loadMoreSubjects() {

        // The offset is the number of subjects already held, so after 20 subjects the next request
        // starts at 20.
        subjectRequest = new ProtocolGetAllSubject(this, subjects.size(), 10, new ProtocolBase.ResultListener() {
            @Override
            public void onFailure(int statusCode, boolean hasCache, String errorMsg) {
                if (MoreSubjectListActivity.this == null || isFinishing()) {
                    return;
                }
                footView.hide();
                subjectRequest = null;
            }

            @Override
            public void onSuccess(Object result) {
                if (MoreSubjectListActivity.this == null || isFinishing()) {
                    return;
                }
                footView.hide();
                // Results are read from the callback argument, since the shared request field may
                // already point to a newer request.
                List<SubjectBean> mSubjectBeans = (ArrayList<SubjectBean>) ((KeyValuePair) result).second;
                // This is taken before addAll, so it reflects the old size. With 10 subjects, the
                // insert is reported from position 10.
                int startPosition = subjects.size();
                if (mSubjectBeans.size() > 0) {
                    subjects.addAll(mSubjectBeans);
                    adapter.notifyItemRangeInserted(startPosition, mSubjectBeans.size());
                } else {
                    footView.hide();
                    // An empty page means the end of the data, so the listener is removed and no
                    // more page requests are made.
                    recyclerView.removeOnScrollListener(scrollListener);
                    ToastUtils.showShortToast(MoreSubjectListActivity.this, "没有更多数据");
                }
                // Cleared in both branches, so the next qualifying scroll can request again.
                subjectRequest = null;
            }
        });
        subjectRequest.postRequest();
    }
}
