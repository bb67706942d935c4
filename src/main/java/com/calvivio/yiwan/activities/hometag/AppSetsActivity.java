/*
 * Lists app collections in pages of 15. loadData parses the "list" array of the raw response into
 * ToolsSetsBean items, appends them to the sets list that the adapter also uses, and attaches the
 * scroll listener when at least 15 are held. Scrolling down near the end calls loadMore, which
 * requests from offset sets.size(), appends, and removes the listener once a page comes back
 * short. The protocol field is non-null while a request is in flight, so the scroll listener never
 * starts a second one.
 */
package com.calvivio.yiwan.activities.hometag;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.AppSetsAdapter;
import com.calvivio.yiwan.bean.ToolsSetsBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetToolSetApp;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;
import com.calvivio.yiwan.widget.FootView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用集
 */
public class AppSetsActivity extends BaseLoadingActivity {


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AppSetsAdapter adapter;
    /**
     * Shared with AppSetsAdapter; both loadData and loadMore append to it without clearing it.
     */
    private ArrayList<ToolsSetsBean> sets = new ArrayList<>();
    private ProtocolGetToolSetApp protocol;
    private FootView footView;
    /**
     * 滚动监听器,用来加载更多数据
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
                int pastVisibleItems = layoutManager.findLastVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                // Fires when the last visible position plus two reaches the adapter count; with a
                // count of 16, position 14 triggers it.
                if ((pastVisibleItems + 2) >= itemCount) {
                    // Unlike the gift list, loadMore shows the footer progress itself, so this
                    // only checks that no request is pending.
                    if (protocol == null) {
                        loadMore();
                    }
                }
            }
        }
    };


    @Override
    protected void initView() {
        setTitle("应用集");
        recyclerView = (RecyclerView) findViewById(R.id.rv_sets);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        footView = new FootView(this, recyclerView);
        adapter = new AppSetsAdapter(this, sets);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        // Adds an 8dp divider between collection items.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, Color.parseColor("#F2F2F2"), DisplayUtils.dip2px(this, 8.0F)));
    }

    @Override
    public void loadData() {
        super.loadData();
        protocol = new ProtocolGetToolSetApp(this, 0, 15, false, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // After an early return, protocol stays non-null.
                if (isFinishing()) {
                    return;
                }
                AppSetsActivity.this.showLoadFailView();
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject resultObject = new JSONObject(response);
                    JSONArray listArray = resultObject.optJSONArray("list");
                    // optJSONArray returns null when "list" is missing, and calling length() on
                    // null throws; that exception, like a malformed response, goes to the catch
                    // and shows the failure view.
                    for (int loop = 0; loop < listArray.length(); loop++) {
                        sets.add(new ToolsSetsBean(listArray.optJSONObject(loop)));
                    }
                    adapter.notifyDataSetChanged();
                    // On the first page sets is compared instead of the page length; with an empty
                    // list beforehand, the two values are the same.
                    if (sets.size() >= 15) {
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        // A short first page never attaches the scroll listener, so loadMore
                        // cannot run at all.
                        footView.showNoMoreData();
                    }
                    AppSetsActivity.this.showContentView();
                } catch (Exception e) {
                    e.printStackTrace();
                      AppSetsActivity.this.showLoadFailView();

                }
                // Reached after both the parsed and the failed path, which clears the in-flight
                // marker either way.
                protocol = null;
            }
        });
        protocol.postRequest();
    }

    private void loadMore() {
        // The footer shows progress before the request goes out; every retry from the failure
        // footer passes through here again.
        footView.show();

        protocol = new ProtocolGetToolSetApp(this, sets.size(), 15, false, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (AppSetsActivity.this.isFinishing()) {
                    return;
                }
                // The footer becomes a retry control that calls loadMore again with the same
                // offset.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                protocol = null;
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (AppSetsActivity.this.isFinishing()) {
                    return;
                }

                try {
                    JSONObject resultObject = new JSONObject(response);
                    JSONArray listArray = resultObject.optJSONArray("list");
                    for (int loop = 0; loop < listArray.length(); loop++) {
                        sets.add(new ToolsSetsBean(listArray.optJSONObject(loop)));
                    }
                    adapter.notifyDataSetChanged();
                    // 本页不足一页时说明没有更多数据
                    if (listArray.length() >= 15) {
                        // A full page hides the footer until the next loadMore shows it again.
                        footView.hide();
                    } else {
                        footView.showNoMoreData();
                        // The last page removes the listener, so further scrolling does not
                        // request more.
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    protocol = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is treated like a network failure and gets the same retry
                    // footer.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                   // The in-flight marker is cleared in the catch as well, so the scroll listener
                   // can fire again after a retry.
                   AppSetsActivity.this.protocol = null;
                }
            }
        });
        protocol.postRequest();
    }

    /**
     * @Description 返回加载详情界面的View ID，这个View在加载界面加载成功的时候显示，加载失败的时候隐藏
     * @return
     */
    @Override
    public int getLoadingViewParentId() {
        return R.id.ll_app_sets_container;
    }

    @Override
    protected void initActionBar() {
        setActionBarStyle(0);
    }

    /**
     * Set the layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_sets;
    }

    @Override
    public String setPagerName() {
        return "应用集列表页";
    }
}
