/*
 * Shows the zones screen: a header of the user's own zones above a two-column grid of all zones
 * that pages in more entries near the bottom. loadData fills both parts from one combined request.
 * loadAllZones appends pages from the current count, and loadMineZones refreshes only the header
 * when a result comes back with request code 1. Each request field is set while its request is
 * pending and reset to null in its callbacks. The scroll listener reads zoneListProtocol so only
 * one page request runs at a time.
 */
package com.calvivio.yiwan.activities.community;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.adapter.MoreCommunityAdapter;
import com.calvivio.yiwan.bean.MainCommunityHeaderBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolCommunityZoneList;
import com.calvivio.yiwan.protocol_comp.ProtocolMoreCommunity;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.widget.FootView;
import com.calvivio.yiwan.widget.LayoutCommunityTitle;
import com.calvivio.yiwan.widget.LayoutMoreCommunityHeader;

import java.util.ArrayList;

/**
 * 说明：  社区
 */
public class MoreCommunityActivity extends BaseLoadingActivity {
    private View placeholderView;

    /**
     * The user's own zones, shown in the header, not in the grid.
     */
    private ArrayList<MainCommunityHeaderBean> mineZones = new ArrayList<>();
    /**
     * All zones shown in the grid, given to the adapter in initView; its size is the offset for
     * the next page.
     */
    private ArrayList<MainCommunityHeaderBean> allZones = new ArrayList<>();
    private RecyclerView recyclerView;
    private LayoutMoreCommunityHeader headerView;
    private MoreCommunityAdapter adapter;
    private ProtocolCommunityZoneList zoneListProtocol;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            GridLayoutManager layoutManager = (GridLayoutManager) MoreCommunityActivity.this.recyclerView
                    .getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            // Starts a page once the last visible position is within two of the item count and no
            // page request is pending. For example, with 20 items, position 18 triggers it.
            if (zoneListProtocol == null && lastItem >= itemCount - 2) {
                footView.show();
                loadAllZones();
            }
        }
    };
    private FootView footView;
    private ProtocolMoreCommunity moreCommunityProtocol;

    @Override
    protected void initView() {
        placeholderView = findViewById(R.id.more_community_placeholder);

        adapter = new MoreCommunityAdapter(this, allZones);
        adapter.setFlag(false);
        // Header inflated without attaching it, then passed to the adapter to appear above the
        // grid.
        headerView = (LayoutMoreCommunityHeader) LayoutInflater.from(this).inflate(R.layout
                .layout_more_community_header, recyclerView, false);
        adapter.setHeaderView(headerView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_more_community);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Two columns with spacing set to 10 dp, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(adapter.new GridSpacingItemDecoration(2, DisplayUtils.dip2px(this, 10.0F), true));
        recyclerView.setLayoutManager(layoutManager);
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_community;
    }

    @Override
    protected void hideActionBar() {
        setActionBarLayoutVisibility(View.GONE);
    }

    @Override
    public int getLoadingViewParentId() {

        return R.id.more_community_loading_parent;
    }

    @Override
    public String setPagerName() {
        return "社区更多";
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fills the header from the user's zones and the grid from all zones, then turns paging on
        // or off based on the grid size.
        moreCommunityProtocol = new ProtocolMoreCommunity(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    if (moreCommunityProtocol != null) {
                        // With no zones of the user's own, the header receives null rather than
                        // keeping stale entries.
                        if (moreCommunityProtocol.mDataMineZoneList != null && moreCommunityProtocol
                                .mDataMineZoneList.size() > 0) {
                            mineZones.clear();
                            mineZones.addAll(moreCommunityProtocol.mDataMineZoneList);
                            headerView.setData(mineZones);
                        } else {
                            headerView.setData(null);
                        }
                        // An empty all-zones list leaves the grid unchanged.
                        if (moreCommunityProtocol.mDataAllZoneList != null && moreCommunityProtocol
                                .mDataAllZoneList.size() > 0) {
                            // 所有的专区数据
                            allZones.clear();
                            allZones.addAll(moreCommunityProtocol.mDataAllZoneList);
                            adapter.notifyDataSetChanged();
                        }
                        // Fifteen or more zones switch paging on; fewer switch it off, so a short
                        // first load never requests more.
                        if (allZones.size() >= 15) {
                            if (recyclerView != null && scrollListener != null) {
                                recyclerView.addOnScrollListener(scrollListener);
                            }
                        } else {
                            if (recyclerView != null && scrollListener != null) {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                        }
                    }
                    showContentView();
                    // Cleared last; the paging guard reads only zoneListProtocol, not this field.
                    moreCommunityProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    showErrorView();
                    moreCommunityProtocol = null;
                }
            }

        });
        moreCommunityProtocol.postRequest();
    }

    /**
     * 获取我的标签
     */
    ProtocolCommunityZoneList mineZoneProtocol;

    /**
     * Refetches only the user's zones for the header, leaving the grid and paging alone.
     */
    private void loadMineZones() {
        mineZoneProtocol = new ProtocolCommunityZoneList(this, "mine", new ProtocolBaseSignWithCache1
                .IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    if (mineZoneProtocol != null) {
                        if (mineZoneProtocol.mData != null && mineZoneProtocol.mData.size() > 0) {
                            mineZones.clear();
                            mineZones.addAll(mineZoneProtocol.mData);
                            headerView.setData(mineZones);
                        } else {
                            headerView.setData(null);
                        }
                    }
                    mineZoneProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    mineZoneProtocol = null;
                }
            }
        });
        mineZoneProtocol.postRequest();
    }

    /**
     * 获取全部的标签
     */
    private void loadAllZones() {
        // Requests 30 zones starting at the current count, so the offset grows by however many
        // arrived last time.
        zoneListProtocol = new ProtocolCommunityZoneList(this, "-1", allZones.size(), 30, new ProtocolBaseSignWithCache1
                .IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    if (zoneListProtocol.mData != null && zoneListProtocol.mData.size() > 0) {
                        allZones.addAll(zoneListProtocol.mData);
                        adapter.notifyDataSetChanged();
                    }
                    // A missing or short page, under 15 entries, ends paging, detaches the
                    // listener and shows a toast.
                    if (zoneListProtocol.mData == null || zoneListProtocol.mData.size() < 15) {
                        recyclerView.removeOnScrollListener(scrollListener);
                        ToastUtils.showLongToast(MoreCommunityActivity.this, "没有更多数据了");
                        footView.showNoMoreData();
                    }
                    footView.invisible();
                    zoneListProtocol = null;
                }
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (MoreCommunityActivity.this != null && !MoreCommunityActivity.this.isFinishing()) {
                    // On failure the footer becomes a retry button that reshows the loading footer
                    // and requests the same offset again.
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            footView.show();
                            loadAllZones();
                        }
                    });
                    zoneListProtocol = null;
                }
            }
        });
        zoneListProtocol.postRequest();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 refreshes the header.
        if (requestCode == 1) {
            loadMineZones();
        }
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // A retry after a loading failure reruns the whole combined load.
        showLoadingView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared static zone type and title to their defaults whenever this screen
        // resumes.
        LayoutCommunityTitle.ZONE_CUREENT_TYPE = "-1";
        LayoutCommunityTitle.ZONE_CUREENT_TITLE = "";
    }
}
