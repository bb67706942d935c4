/*
 * Shows a vertical list with a header, filled first by one combined request and then extended page
 * by page while scrolling. loadData's request supplies both the first entries and the data for two
 * header children. loadNextPage uses a separate paged request that appends from the current list
 * size. Each request field stays non-null while its call is in flight, and the scroll listener
 * starts a page only when both are null. toolsList is the adapter's own list, so changes need only
 * a notify call.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.ToolsAppAdapter;
import com.calvivio.yiwan.bean.ToolsAppBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolToolsApp;
import com.calvivio.yiwan.protocol_comp.ProtocolGetToolsApp;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutToolAppNew;
import com.calvivio.yiwan.widget.LayoutToolAppSetsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具
 */

public class ToolsAppFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ViewGroup headerView;
    private FootView footView;
    private ToolsAppAdapter toolsAdapter;
    /**
     * Non-null while the first-load request runs; its parsed fields are read in onSuccess before
     * it is cleared.
     */
    private ProtocolGetToolsApp toolsRequest;
    /**
     * Non-null while a next-page request runs.
     */
    private ProtocolToolsApp toolsPageRequest;
    private ArrayList<ToolsAppBean> toolsList = new ArrayList<>();

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 只有向下滑动时才去加载数据
            if (toolsPageRequest == null  && toolsRequest == null  && dy > 0 && linearLayoutManager.findLastVisibleItemPosition() + 2 >= toolsAdapter.getItemCount()) {
                loadNextPage();
            }
        }
    };

    private void loadNextPage() {
        footView.show();
        // The offset is the current list size, e.g. 15 after a full first load, with a page size
        // of 15.
        toolsPageRequest = new ProtocolToolsApp(getContext(), toolsList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                toolsPageRequest = null;
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                });
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                try {
                    // Cleared before parsing, so even after a parse error a later scroll can start
                    // a new request.
                    toolsPageRequest = null;

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray list = jsonObject.optJSONArray("list");
                    // A response without a list makes list.length() throw, which lands in the
                    // catch and shows the retry footer.
                    for (int i = 0; i < list.length(); i++) {
                        toolsList.add(new ToolsAppBean(list.optJSONObject(i)));
                    }
                    // An empty page ends paging: the listener is removed and the end footer shown.
                    if (list.length() == 0) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                    } else {
                        toolsAdapter.notifyDataSetChanged();
                        if (toolsList.size() >= 15) {
                            // Removing before adding leaves exactly one registration, since
                            // RecyclerView keeps duplicate listeners if the same one is added
                            // twice.
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNextPage();
                        }
                    });
                }
            }
        });
        toolsPageRequest.postRequest();
    }

    @Override
    public void loadData(Context context) {
        showLoading();
        toolsRequest = new ProtocolGetToolsApp(getContext(), new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                toolsRequest = null;
                showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                try {
                    toolsList.clear();
                    // Entries come from the request's parsed field, not from response;
                    // toolsRequest is still set here because it is cleared only at the end of this
                    // block.
                    toolsList.addAll(toolsRequest.mToolsAppBeans);

                    if (toolsList.size() == 0) {
                        // An empty result shows the no-data message, but the header is still
                        // filled below.
                        showNoData("没有数据");
                    } else {
                        toolsAdapter.notifyDataSetChanged();
                        if (toolsList.size() >= 15) {
                            // Paging is switched on only when the first load yielded at least 15
                            // entries.
                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }
                    ((LayoutToolAppNew) headerView.getChildAt(0)).setDataBean(toolsRequest.mNewApps);
                    ((LayoutToolAppSetsItem) headerView.getChildAt(2)).setDataBean(toolsRequest.mToolsSetsBean);
                    // The header updates just above cast headerView's children 0 and 2 to their
                    // layout types, so the header layout must keep those widgets at those
                    // positions; a different type throws into the catch and shows the load
                    // failure.
                    toolsAdapter.notifyDataSetChanged();
                    hideLoading();
                    toolsRequest = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared here as well so the scroll listener's both-null condition can hold
                    // again.
                    toolsRequest = null;
                    showLoadFail();
                }
            }
        });
        toolsRequest.postRequest();
    }

    @Override
    protected void initView(View rootView) {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tools_app_fragment_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);

        footView = new FootView(getContext(), recyclerView);
        // Inflated against the RecyclerView for its layout params but not attached, since the
        // adapter places it as its header.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_tools_app_fragment_header, recyclerView, false);
        toolsAdapter = new ToolsAppAdapter(getContext(), toolsList);
        // Footer and header are set before setAdapter so both appear from the first layout.
        toolsAdapter.setFooterView(footView.getView());
        toolsAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(toolsAdapter);

        addLoadingView(rootView, R.id.rl_container);
    }


    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Retry reruns the combined first load, which replaces the list and refills the header.
        loadData(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.singlerecycleview_linear;
    }

    @Override
    public String setPagerName() {
        return "资源应用-工具";
    }
}
