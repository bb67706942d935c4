/*
 * Builds a paged screen of online-game categories whose tabs come from a server request that can
 * answer first from cache and then with fresh data. loadData sends the request, and both
 * onLoadCacheSuccess and onLoadUpdate rebuild the tab titles, fragments and page titles from
 * tabsRequest.mTabDataList, refresh the pager, hide the loading layout and hand the titles to the
 * ScrollTabLayout. Tab taps move the view pager, and setSelected keeps the tab highlight and click
 * statistics in step with the pager. A failed load with no cache shows a failure view whose retry
 * runs loadData again. The first successful build also schedules a one-time scroll hint, guarded
 * by a stored preference flag.
 */
package com.calvivio.yiwan.activities.hometag;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterMobJingXuan;
import com.calvivio.yiwan.fragment.base.BaseFragment;
import com.calvivio.yiwan.fragment.hometag.MobJingXuanFragment;
import com.calvivio.yiwan.fragment.hometag.OnlineGameFragment;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolHomeTagOnlineGameTabs;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTagOnlineGameTabsGet;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.LoadingLayout;
import com.calvivio.yiwan.widget.ScrollTabLayout;

import java.util.ArrayList;
import java.util.Map;

public class OnlineActivity extends BaseFragPagerLoadingActivity implements LoadingLayout.OnLoadingAction {

    private ScrollTabLayout tabLayout;
    private LoadingLayout loadingLayout;

    private ProtocolHomeTagOnlineGameTabsGet tabsRequest;
    private int selectedIndex = 0;
    private ArrayList<String> tabTitles = new ArrayList<>();

    @Override
    protected void initDefaultTab() {
        // Opens on the first page and uses the online-games title. The real pages only exist once
        // the tab request answers.
        setDefaultPage(0);
        this.setTitle("网游");
    }

    /**
     * Adds no fragments of its own. The pages are created later in the request callbacks, so the
     * pager starts with whatever the base class supplies.
     */
    @Override
    public void addFragments() {
        //不用此处 使用protocol回调里的数据
        super.addFragments();
    }

    @Override
    public void initViews() {
        super.initViews();

        // The loading layout stays visible until a callback has built the tabs. Registering this
        // activity as its action listener routes a retry tap to onLoadingFail.
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setOnLoadingAction(this);

        tabLayout = (ScrollTabLayout) findViewById(R.id.tab_jx_categeory);
        // Syncs in one direction only: a tapped tab moves the pager. The pager-to-tab direction is
        // handled in setSelected.
        tabLayout.setOnTabSeletedListener(new ScrollTabLayout.OnTabSeletedListener() {
            @Override
            public void onSeletedTab(int tabIndex) {
                viewPager.setCurrentItem(tabIndex);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The cache and update callbacks run the same rebuild. Both read the parsed list from
        // tabsRequest.mTabDataList and ignore the raw data string.
        tabsRequest = new ProtocolHomeTagOnlineGameTabsGet(this, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {

            @Override
            public void onLoadCacheSuccess(String data) {
                if (OnlineActivity.this != null && !OnlineActivity.this.isFinishing()) {
                    // All three lists are cleared together so that index i in tabTitles, fragments
                    // and pageTitles always describes the same tab entry.
                    tabTitles.clear();
                    fragments.clear();
                    pageTitles.clear();

                    ArrayList<Map<String, String>> tabDatas = new ArrayList<>();
                    tabDatas.addAll(tabsRequest.mTabDataList);
                    for(int i = 0; i < tabDatas.size(); i++) {
                        tabTitles.add(tabDatas.get(i).get("name"));
                        BaseFragment fragment;
                        // A tab with id "0" gets the featured fragment with a fixed game_type of
                        // 2. Any other id is parsed as the game type; for example, id "5" with
                        // isDiscount "1" gives game_type 5 and game_type_discount 1.
                        // Integer.parseInt throws NumberFormatException if id or isDiscount is
                        // missing or not a decimal integer.
                        if ("0".equals(tabDatas.get(i).get("id"))) {
                            fragment = new MobJingXuanFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("game_type", 2);
                            fragment.setArguments(bundle);
                            ((MobJingXuanFragment)fragment).setOnTabSelectListener(new AdapterMobJingXuan.OnTabSelectListener() {
                                @Override
                                public void selectedITab(String tab) {
                                    // Lets the featured page jump to another tab by its title. It
                                    // selects the first tab whose title matches exactly; an
                                    // unknown title or no titles does nothing.
                                    if (tabLayout.getmTitles() != null) {
                                        for (int i = 0; i < tabLayout.getmTitles().size(); i++) {
                                            if (tabLayout.getmTitles().get(i).equals(tab)) {
                                                setSelected(true, i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            fragment = new OnlineGameFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("game_type", Integer.parseInt(tabDatas.get(i).get("id")));
                            bundle.putString("game_type_name", tabDatas.get(i).get("name"));
                            bundle.putInt("game_type_discount", Integer.parseInt(tabDatas.get(i).get("isDiscount")));
                            fragment.setArguments(bundle);
                        }
                        fragments.add(fragment);
                        pageTitles.add(tabDatas.get(i).get("name"));
                    }

                    // Tells the adapter about the rebuilt fragment list before the tab bar and
                    // page switch rely on it.
                    pagerAdapter.notifyDataSetChanged();

                    loadingLayout.setVisibility(View.GONE);
                    closeLoading();

                    // The tabs are set before switching pages so the highlighted tab exists.
                    // selectedIndex is never reassigned here, so this opens page 0.
                    tabLayout.setTabs(tabTitles);
                    switchToPage(selectedIndex);
                    // The flag is committed right after posting the hint, so the tip runs 500 ms
                    // later only on the first build ever, not on the cache build and then again on
                    // the update.
                    if (!new PreferenceWrapper().getBooleanValue(PREF_KEY, false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.tip();
                            }
                        }, 500);
                        new PreferenceWrapper().setBooleanValueAndCommit(PREF_KEY, true);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Drops the finished request reference. Nothing else in this class reads it until
                // loadData creates a new one.
                if (OnlineActivity.this != null && !OnlineActivity.this.isFinishing()) {
                    tabsRequest = null;
                }
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                if (OnlineActivity.this != null && !OnlineActivity.this.isFinishing()) {
                    // When a cached copy exists nothing is done, leaving the pages built from the
                    // cache. Otherwise the failure view is shown, and its retry leads to
                    // onLoadingFail.
                    if (isCache) { //有缓存加载缓存

                    } else { //显示错误页面 点击加载加载数据
                        showLoadFailView();
                    }
                }
            }

            @Override
            public void onLoadUpdate(String data) {
                if (OnlineActivity.this != null && !OnlineActivity.this.isFinishing()) {
                    tabTitles.clear();
                    fragments.clear();
                    pageTitles.clear();
                    // Unlike the cache path, this also resets the inherited lastPosition to -1
                    // before the pages are replaced.
                    lastPosition = -1;

                    ArrayList<Map<String, String>> tabDatas = new ArrayList<>();
                    tabDatas.addAll(tabsRequest.mTabDataList);
                    for(int i = 0; i < tabDatas.size(); i++) {
                        tabTitles.add(tabDatas.get(i).get("name"));
                        BaseFragment fragment;
                        if ("0".equals(tabDatas.get(i).get("id"))) {
                            fragment = new MobJingXuanFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("game_type", 2);
                            fragment.setArguments(bundle);
                            ((MobJingXuanFragment)fragment).setOnTabSelectListener(new AdapterMobJingXuan.OnTabSelectListener() {
                                @Override
                                public void selectedITab(String tab) {
                                    if (tabLayout.getmTitles() != null) {
                                        for (int i = 0; i < tabLayout.getmTitles().size(); i++) {
                                            if (tabLayout.getmTitles().get(i).equals(tab)) {
                                                setSelected(true, i);
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            fragment = new OnlineGameFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("game_type", Integer.parseInt(tabDatas.get(i).get("id")));
                            bundle.putString("game_type_name", tabDatas.get(i).get("name"));
                            bundle.putInt("game_type_discount", Integer.parseInt(tabDatas.get(i).get("isDiscount")));
                            fragment.setArguments(bundle);
                        }
                        fragments.add(fragment);
                        pageTitles.add(tabDatas.get(i).get("name"));
                    }

                    pagerAdapter.notifyDataSetChanged();

                    loadingLayout.setVisibility(View.GONE);
                    closeLoading();

                    tabLayout.setTabs(tabTitles);
                    switchToPage(selectedIndex);
                    if (!new PreferenceWrapper().getBooleanValue(PREF_KEY, false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.tip();
                            }
                        }, 500);
                        new PreferenceWrapper().setBooleanValueAndCommit(PREF_KEY, true);
                    }
                }
            }
        });

        // The protocol sign must be attached before getRequest is called, because it is set on the
        // request object that getRequest sends.
        tabsRequest.setProtocolBaseSign(new ProtocolHomeTagOnlineGameTabs(this, "1", null));
        tabsRequest.getRequest();
    }

    @Override
    public void onLoadingFail() {
        // Retry path from the failure view: it starts a fresh request and shows the loading state
        // again.
        loadData();
        showLoading();
    }

    /**
     * Preference key that records whether the one-time tab scroll hint has been shown.
     */
    private static final String PREF_KEY = "OnlineActivity_scroll_tip_showed";

    @Override
    public void setSelected(boolean ac, int pageIndex) {
        super.setSelected(ac, pageIndex);
        tabLayout.setTab(ac, pageIndex);

        if(ac)
            StatisticUtil.countOnlineClick(this,"Tab:" + pageTitles.get(pageIndex));
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.container;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_online;
    }

    @Override
    public String setPageName() {
        return "网游";
    }
}
