/*
 * Shows a two-column grid of items fetched in pages of 15. It starts with a full-screen load from
 * offset 0, then appends more pages as the user scrolls down. loadData rebuilds the list and
 * attaches the scroll listener only when a full page came back. The listener calls loadNextPage,
 * which requests from the current list size and detaches the listener once a short page arrives.
 * settesRequest is shared by both loads and stays non-null while a request is in flight, so the
 * listener cannot start a second one.
 */
package com.calvivio.yiwan.fragment.hometag;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.adapter.SettesAppAdapter;
import com.calvivio.yiwan.bean.SettesBean;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetSettesList;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题
 */

public class SettesAppFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private SettesAppAdapter settesAdapter;
    /**
     * Handed to the adapter in initView and only cleared or added to in place, so a notify call is
     * enough for the adapter to show the current data.
     */
    private ArrayList<SettesBean> settesList = new ArrayList<>();
    /**
     * Holds whichever request is in flight, first page or next page; set back to null once a
     * response has been handled so the scroll listener may start another.
     */
    private ProtocolGetSettesList settesRequest;
    private FootView footView;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 只有向下滑动时才去加载数据
            if (dy > 0 && settesRequest == null && gridLayoutManager.findLastVisibleItemPosition() + 2 >= settesAdapter.getItemCount()) {
                loadNextPage();
            }
        }
    };

    private void loadNextPage() {
        footView.show();
        // The offset is the number of items already loaded, so with 30 items shown the request
        // asks for items from 30 onwards.
        settesRequest = new ProtocolGetSettesList(getContext(), settesList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Nothing is touched once the host activity is gone or finishing.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                settesRequest = null;
                // The footer turns into a retry control; clicking it calls loadNextPage again with
                // the same offset, since no items were added.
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
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray list = jsonObject.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        settesList.add(new SettesBean(list.optJSONObject(i)));
                    }
                    settesAdapter.notifyDataSetChanged();

                    // A page shorter than 15, or no list at all, marks the end: the listener is
                    // removed so further scrolling sends no requests.
                    if (list == null || list.length() < 15) {
                        footView.showNoMoreData();
                        recyclerView.removeOnScrollListener(scrollListener);
                    } else {
                        footView.hide();
                    }

                    settesRequest = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // settesRequest is not cleared on this path, so scrolling cannot start another
                    // request; only the retry click does.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNextPage();
                        }
                    });
                }
            }
        });
        settesRequest.postRequest();
    }

    @Override
    public void loadData(Context context) {
        showLoading();
        // Always asks from offset 0 and replaces the whole list, which is why retryLoad can reuse
        // it.
        settesRequest = new ProtocolGetSettesList(getContext(), 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                settesRequest = null;
                showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                try {
                    // The old items are cleared only when a response arrives, so they stay visible
                    // until then.
                    settesList.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray list = jsonObject.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        settesList.add(new SettesBean(list.optJSONObject(i)));
                    }
                    settesAdapter.notifyDataSetChanged();

                    // The scroll listener is attached only after a full first page of 15; a
                    // shorter one shows the end footer at once.
                    if (list == null || list.length() < 15) {
                        footView.showNoMoreData();
                    } else {
                        recyclerView.addOnScrollListener(scrollListener);
                    }

                    settesRequest = null;
                    hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFail();
                }
            }
        });
        settesRequest.postRequest();
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.settes_app_fragment_recycler_view);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The FootView's view is set as the adapter footer before the adapter is attached, so it
        // is in place from the first layout.
        settesAdapter = new SettesAppAdapter(getContext(), settesList);
        footView = new FootView(getContext(), recyclerView);
        settesAdapter.setFooterView(footView.getView());
        recyclerView.setAdapter(settesAdapter);


        addLoadingView(rootView, R.id.rl_container);
    }


    @Override
    protected void retryLoad() {
        super.retryLoad();
        // Reruns the first-page load after the base class's retry handling.
        loadData(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.singlerecycleview;
    }

    @Override
    public String setPagerName() {
        return "资源应用-专题";
    }
}
