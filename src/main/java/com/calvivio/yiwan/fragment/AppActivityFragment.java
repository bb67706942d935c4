/*
 * Shows an activity list in two stages. A cached-or-fresh composite request fills a header with up
 * to three top activities plus subject entries and puts the remaining activities in the list body,
 * and later pages are appended as the user nears the bottom. loadData runs only the composite
 * request. Paging and the parent's button hiding both run from one scroll listener, which is
 * attached only when at least 10 activities are known. activityListProtocol doubles as the
 * in-flight flag for paging, and clearChildFragments drops views, adapter, data and requests on
 * teardown.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.AdapterActivityList;
import com.calvivio.yiwan.bean.ActivityBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolActivityList;
import com.calvivio.yiwan.protocol_comp.get.ProtocolGetCompositeBSWCActivityList;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.ActivityFragmentHeaderLayout;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

public class AppActivityFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AdapterActivityList adapter;
    private ActivityFragmentHeaderLayout headerLayout;
    /**
     * This backing list is shared with the adapter and refilled in place, so the adapter's
     * reference stays valid until teardown.
     */
    private ArrayList<ActivityBean> activityList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private FootView footView;
    private ProtocolActivityList activityListProtocol;
    private ProtocolGetCompositeBSWCActivityList compositeProtocol;

    @Override
    public String setPagerName() {
        return "首页-活动Fragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_activity;
    }

    /**
     * Hide and show are forwarded to the parent, so this fragment must be hosted by an
     * ActivityFragment or the cast fails.
     */
    private HidingScrollListener scrollListener = new HidingScrollListener() {
        @Override
        public void onHide() {
            ((ActivityFragment) getParentFragment()).onHide();
        }

        @Override
        public void onShow() {
            ((ActivityFragment) getParentFragment()).onShow();
        }
    };

    @Override
    public void loadData(Context context) {
        loadCachedActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so the base class sees it from the start.
        mIsAllowedPreload = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.fl_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_activity_container);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterActivityList(getContext(), activityList);
        // The header is inflated against the RecyclerView with attach false, so it gets list
        // layout params but is added only through the adapter.
        headerLayout = (ActivityFragmentHeaderLayout)
                LayoutInflater.from(getContext()).inflate(R.layout.activity_header_layout,
                        recyclerView, false);
        adapter.setHeaderView(headerLayout);
        footView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        // A retry shows the loading view again and reruns the first composite request, not a
        // paging request.
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void clearChildFragments() {
        super.clearChildFragments();
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (activityList != null) {
            activityList.clear();
            activityList = null;
        }
        footView = null;
        layoutManager = null;
        activityListProtocol = null;
        compositeProtocol = null;
    }

    /**
     * 请求活动列表
     */
    private void requestActivityList() {
        // The second count is the body size plus 3 for the top items moved into the header. For
        // example, 9 body items give 12, the number of activities fetched so far.
        activityListProtocol = new ProtocolActivityList(getContext(), 0,
                activityList.size() + 3, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // A cache failure is ignored, and only a network failure shows the retry footer.
                if(cache) return;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the footer shows the loading footer again and repeats the
                        // request with the current body size.
                        footView.show();
                        requestActivityList();
                    }
                });

                // Clearing the field after a failure also lets scrolling start another request.
                activityListProtocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A non-empty page is appended and the field is cleared so the next scroll can
                // page again. An empty page leaves the field set, which blocks loadMoreIfNeeded
                // from requesting more, and switches the footer to its no-more-data state.
                if (activityListProtocol.mActivityList.size() > 0) {
                    activityList.addAll(activityListProtocol.mActivityList);
                    adapter.notifyDataSetChanged();
                    activityListProtocol = null;
                }else if(activityListProtocol.mActivityList.size()<15){
                    ToastUtils.showLongToast(getContext(),"没有更多数据了");
                    footView.showNoMoreData();
                }
                footView.invisible();
            }
        });
        activityListProtocol.postRequest();
    }

    /**
     * This holds the whole first result, so the header/body split and the 10-item threshold both
     * use the full count.
     */
    private ArrayList<ActivityBean> allActivities = new ArrayList<>();

    /**
     * 初始化请求一页数据
     */
    private void loadCachedActivities() {
        // onLoadCacheSuccess and onLoadUpdate apply the same split. Because of the
        // compositeProtocol null check, a callback arriving after onFinish, onLoadFail or a
        // completed onLoadUpdate does not change the data.
        compositeProtocol = new ProtocolGetCompositeBSWCActivityList(getContext(), new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onFinish() {
                compositeProtocol = null;
            }

            @Override
            public void onLoadCacheSuccess(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (compositeProtocol != null) {
                    allActivities.clear();
                    allActivities.addAll(compositeProtocol.mActivityList);
                    if (allActivities.size() > 0) {
                        // Up to three activities go to the header and the rest to the body. For
                        // example, 12 activities give 3 header and 9 body items, while 2 give 2
                        // header items and an empty body.
                        int topCount = Math.min(3, allActivities.size());
                        ArrayList headerData = new ArrayList();
                        headerData.addAll(allActivities.subList(0, topCount));
                        headerLayout.setDataTop(headerData);
                        activityList.clear();
                        activityList.addAll(allActivities.subList(topCount, allActivities.size()));
                        adapter.notifyDataSetChanged();
                    }
                    ArrayList<ActivityBean> subjectList = compositeProtocol.mSubjectList;
                    // Subjects are set only when present, so an empty result keeps whatever the
                    // header showed before.
                    if (subjectList.size() > 0) {
                        headerLayout.setDataSubject(subjectList);
                    }
                    hideLoading();
                }
                // 活动小于10个时，去掉滚动监听器
                if (allActivities.size() >= 10) {
                    // Removing the listener first stops it from being registered twice when this
                    // callback runs more than once, because RecyclerView keeps every listener that
                    // is added.
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    // With fewer than 10 activities the listener is detached, which also stops
                    // paging because loadMoreIfNeeded is called only from it.
                    recyclerView.removeOnScrollListener(scrollListener);
                }
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                compositeProtocol = null;
                // The field is cleared before the cache check, so even a failed cache load stops
                // later callbacks from touching the data.
                if (isCache) return;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showLoadFail();
            }

            @Override
            public void onLoadUpdate(String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (compositeProtocol != null) {
                    allActivities.clear();
                    allActivities.addAll(compositeProtocol.mActivityList);
                    if (allActivities.size() > 0) {
                        int topCount = Math.min(3, allActivities.size());
                        ArrayList headerData = new ArrayList();
                        headerData.addAll(allActivities.subList(0, topCount));
                        headerLayout.setDataTop(headerData);
                        activityList.clear();
                        activityList.addAll(allActivities.subList(topCount, allActivities.size()));
                        adapter.notifyDataSetChanged();
                    }
                    ArrayList<ActivityBean> subjectList = compositeProtocol.mSubjectList;
                    if (subjectList.size() > 0) {
                        headerLayout.setDataSubject(subjectList);
                    }
                    hideLoading();
                }
                // 活动小于10个时，去掉滚动监听器
                if (allActivities.size() >= 10) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                // The field is cleared after fresh data is applied, so later callbacks skip the
                // data update.
                compositeProtocol = null;
            }
        });
        compositeProtocol.getRequest();
    }

    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        // 移动距离
        private int scrollDistance = 0;
        private boolean isPanelVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 滑动时检查是否需要加载更多
            loadMoreIfNeeded(dy);
            // 移动距离超过一定的长度，则执行隐藏/显示操作
            if (scrollDistance > 20 && isPanelVisible) {
                onHide();
                isPanelVisible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && !isPanelVisible) {
                onShow();
                isPanelVisible = true;
                scrollDistance = 0;
            }
            // 累计滑动距离
            if ((isPanelVisible && dy > 0) || (!isPanelVisible && dy < 0)) {
                scrollDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }

    private void loadMoreIfNeeded(int yspeed) {
        // 已经全部加载完毕了，不在执行加载更多操作
        if (footView != null && footView.getNoDataView() != null && footView.getNoDataView().getVisibility() == View.VISIBLE) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // 接近列表底部且还没有在加载更多数据时，加载更多数据
        if (activityListProtocol == null && lastCompletelyVisibleItemPosition >= totalItemCount - 2) {
            footView.show();
            requestActivityList();
        }
    }

}
