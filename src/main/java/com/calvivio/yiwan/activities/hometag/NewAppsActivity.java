/*
 * Lists newly released apps in a vertical list that grows fifteen at a time. loadData requests the
 * first page and parses the JSON array response into BaseGameInfoBean items; a first page of at
 * least 15 attaches the scroll listener, which calls loadMore near the bottom. One request field
 * serves both the first load and paging and is non-null while either is in flight, so scrolling
 * cannot start a second request. Paging ends when a page returns fewer than 15 items: the listener
 * is removed and the footer shows that no more data exists.
 */
package com.calvivio.yiwan.activities.hometag;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.NewAppsAdapter;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetToolsAppList;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 新鲜出炉App列表
 */
public class NewAppsActivity extends BaseLoadingActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewAppsAdapter adapter;
    private ArrayList<BaseGameInfoBean> gameList = new ArrayList<>();
    private FootView footView;
    private ProtocolGetToolsAppList request;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_apps;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.fl_parent;
    }

    /**
     * Fires only on downward scrolls, when the last visible position plus two reaches the
     * adapter's item count and no request is pending.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int pos = layoutManager.findLastVisibleItemPosition();
                if (pos + 2 >= adapter.getItemCount()) {
                    if (request == null) {
                        loadMore();
                    }
                }
            }
        }
    };

    private void loadMore() {
        // The footer shows its loading state before the request is sent; the retry buttons below
        // call loadMore and so show it again.
        footView.show();

        // The offset is the count already held, so the second page starts at 15.
        request = new ProtocolGetToolsAppList(this, gameList.size(), 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Failures are not filtered by cache here; when the activity is finishing, the
                // callback returns early without touching the views.
                if (isFinishing()) {
                    return;
                }
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMore();
                    }
                });
                request = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(response);
                    // optJSONObject yields null for any element that is not a JSON object; each
                    // element becomes one item appended after the existing ones.
                    for (int i = 0; i < array.length(); i++) {
                        gameList.add(new BaseGameInfoBean(array.optJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                    // A full page of 15 or more hides the footer and keeps paging; a shorter page
                    // ends paging.
                    if (array.length() >= 15) {
                        footView.hide();
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showNoMoreData();
                    }
                    request = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMore();
                        }
                    });
                    request = null;
                }
            }
        });
        request.postRequest();
    }


    @Override
    protected void setupViews() {
        setTitle("新鲜出炉");
        recyclerView = findViewById(R.id.new_apps_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        footView = new FootView(this, recyclerView);
        adapter = new NewAppsAdapter(this, gameList);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        request = new ProtocolGetToolsAppList(this, 0, 15, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (isFinishing()) {
                    return;
                }
                showLoadFailed();
                request = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        gameList.add(new BaseGameInfoBean(array.optJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                    // Paging is enabled only when the first load fills a page, 15 or more items;
                    // otherwise the footer reports that there is no more data.
                    if (gameList.size() >= 15) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        footView.showNoMoreData();
                    }
                    showContent();
                    request = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is treated like a network failure and shows the loading
                    // view's failure state.
                    showLoadFailed();
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    @Override
    protected void initTitle() {
        setPageIndex(0);
    }


    @Override
    public String setPagerName() {
        return "新鲜出炉列表页";
    }
}
