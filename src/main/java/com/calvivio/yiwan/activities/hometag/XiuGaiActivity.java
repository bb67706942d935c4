/*
 * Shows a pager of game lists for one activity type, with a ScrollTabLayout strip used in place of
 * the base class's tab view. initViews reads the type from the EXTRA_TYPE extra, which picks the
 * title, the tab request in loadData and the counter in setSelected. Each cache or network result
 * clears the fragments, page titles and strip titles and rebuilds them together from
 * tabsProtocol.mTabDataList, so index i names the same page in all three. Tapping a strip tab
 * moves the pager, and setSelected mirrors a page index back onto the strip.
 */
package com.calvivio.yiwan.activities.hometag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerLoadingActivity;
import com.calvivio.yiwan.adapter.AdapterMobJingXuan;
import com.calvivio.yiwan.fragment.hometag.CrackGameFragment;
import com.calvivio.yiwan.fragment.hometag.MobJingXuanFragment;
import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;
import com.calvivio.yiwan.protocol.ProtocolHomeTagGameTabs;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTagGameTabsGet;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.widget.ScrollTabLayout;

import java.util.ArrayList;
import java.util.Map;

public class XiuGaiActivity extends BaseFragPagerLoadingActivity {
    /**
     * Intent key whose int value is read in initViews; a missing value is treated as 5.
     */
    public static String EXTRA_TYPE = "activity_type";
    /**
     * Live tab request; the callbacks read its mTabDataList, and onFinish sets it back to null
     * unless the activity is finishing.
     */
    private ProtocolHomeTagGameTabsGet tabsProtocol;
    /**
     * Strip titles, filled in the same order as fragments and pageTitles.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    private ScrollTabLayout tabLayout;
    /**
     * Page to select after the tabs load; it stays 0 when the extra is absent.
     */
    private int mainCurrentTab;
    /**
     * Copy of the EXTRA_TYPE value set in initViews; loadData and setSelected read it, so
     * initViews must run before them.
     */
    private int activityType;

    @Override
    protected void initTitle() {
        setTitleBarStyle(0);
        // Default title; initViews replaces it for types 5, 6, 8 and 9 and keeps it for any other
        // type.
        setTitle("MOD版");
    }

    @Override
    public void addFragments() {
        super.addFragments();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.hasExtra("main_current_tab")) {
            // Only set when the extra exists, so a later intent without it keeps the earlier
            // value.
            mainCurrentTab = intent.getIntExtra("main_current_tab", 0);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        int type = getIntent().getIntExtra(EXTRA_TYPE, 5);
        activityType = type;
        // Any type outside 5, 6, 8 and 9 keeps the title set in initTitle.
        if (type == 5){
            setTitle("变态版");
        }else if (type == 6){
            setTitle("MOD版");
        }else if (type == 8){
            setTitle("GM版");
        }else if (type == 9){
            setTitle("满V版");
        }
        tabLayout = (ScrollTabLayout) findViewById(R.id.home_class_tab);
        // A strip tap only moves the pager here.
        tabLayout.setOnTabSeletedListener(new ScrollTabLayout.OnTabSeletedListener() {
            @Override
            public void onSeletedTab(int position) {
                XiuGaiActivity.this.viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();
        // Both the cache and update callbacks rebuild the whole page set, so whichever result
        // arrives last decides the pages shown.
        tabsProtocol = new ProtocolHomeTagGameTabsGet(this, activityType, new ProtocolGetBaseSignWithCache.IProtocolCacheListener() {
            @Override
            public void onLoadCacheSuccess(String data) {
                // A result that arrives after the activity starts finishing touches no views.
                if (!isFinishing()) {
                    // All three lists are cleared together so they stay aligned; skipping this
                    // would duplicate every page when both callbacks run.
                    tabTitles.clear();
                    fragments.clear();
                    pageTitles.clear();

                    ArrayList<Map<String, String>> mDatas = new ArrayList<Map<String, String>>();
                    // Iterates over a copy of the protocol's list.
                    mDatas.addAll(tabsProtocol.mTabDataList);
                    for (int i = 0; i < mDatas.size(); i++) {
                        tabTitles.add(mDatas.get(i).get("name"));

                        // An entry with id "0" becomes a MobJingXuanFragment with game_type 1; any
                        // other id is parsed as an int, e.g. id "12" gives a CrackGameFragment
                        // with game_type 12 and the entry's name.
                        if ("0".equals(mDatas.get(i).get("id"))) {
                            MobJingXuanFragment mobJingXuanFragment = new MobJingXuanFragment();

                            Bundle jxBund = new Bundle();
                            jxBund.putInt("game_type", 1);
                            mobJingXuanFragment.setArguments(jxBund);
                            mobJingXuanFragment.setOnTabSelectListener(new AdapterMobJingXuan.OnTabSelectListener() {
                                @Override
                                public void selectedITab(String tab) {
                                    // Looks up a tab by its text and selects the first match, e.g.
                                    // "B" in titles [A, B, C] selects index 1; with null titles or
                                    // no match nothing changes.
                                    if (tabLayout.getmTitles() != null) {
                                        for (int j = 0; j < tabLayout.getmTitles().size(); j++) {
                                            if (tabLayout.getmTitles().get(j).equals(tab)) {
                                                setSelected(true, j);
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                            fragments.add(mobJingXuanFragment);
                        } else {
                            CrackGameFragment crackGameFragment = new CrackGameFragment();
                            Bundle b = new Bundle();
                            b.putInt("game_type", Integer.parseInt(mDatas.get(i).get("id")));
                            b.putString("game_type_name", mDatas.get(i).get("name"));
                            crackGameFragment.setArguments(b);
                            fragments.add(crackGameFragment);
                        }
                        pageTitles.add(mDatas.get(i).get("name"));
                    }
                    // The adapter is notified only after the lists are rebuilt, so the pager sees
                    // the new fragments.
                    pagerAdapter.notifyDataSetChanged();

                    // Hides the base class's tab view so only the ScrollTabLayout shows the
                    // titles.
                    tabView.setVisibility(View.GONE);
                    tabLayout.setTabs(tabTitles);
                    // Selects the requested page only after the adapter and the strip are filled.
                    setCurrentPage(mainCurrentTab);
                    closeLoading();

                    // The hint is shown once: the flag is committed straight away, while tip runs
                    // 500 ms later on a Handler bound to the calling thread.
                    if (!new PreferenceWrapper().getBooleanValue("XiuGaiActivity_scroll_tip_showed", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.tip();
                            }
                        }, 500);
                        new PreferenceWrapper().setBooleanValueAndCommit("XiuGaiActivity_scroll_tip_showed", true);
                    }
                }
            }

            @Override
            public void onLoadFail(int state, String msg, boolean isCache) {
                if (!isFinishing()) {
                    // A failed cache read is ignored so the request can still fill the page; only
                    // a non-cache failure shows the error view.
                    if (isCache) {
                        return;
                    }
                    showLoadingFail();
                }
            }

            @Override
            public void onLoadUpdate(String data) {
                // Same rebuild as the cache path.
                if (!isFinishing()) {
                    tabTitles.clear();
                    fragments.clear();
                    pageTitles.clear();

                    ArrayList<Map<String, String>> mDatas = new ArrayList<Map<String, String>>();
                    mDatas.addAll(tabsProtocol.mTabDataList);
                    for (int i = 0; i < mDatas.size(); i++) {
                        tabTitles.add(mDatas.get(i).get("name"));

                        if ("0".equals(mDatas.get(i).get("id"))) {
                            MobJingXuanFragment mobJingXuanFragment = new MobJingXuanFragment();

                            Bundle jxBund = new Bundle();
                            jxBund.putInt("game_type", 1);
                            mobJingXuanFragment.setArguments(jxBund);
                            mobJingXuanFragment.setOnTabSelectListener(new AdapterMobJingXuan.OnTabSelectListener() {
                                @Override
                                public void selectedITab(String tab) {
                                    if (tabLayout.getmTitles() != null) {
                                        for (int j = 0; j < tabLayout.getmTitles().size(); j++) {
                                            if (tabLayout.getmTitles().get(j).equals(tab)) {
                                                setSelected(true, j);
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                            fragments.add(mobJingXuanFragment);
                        } else {
                            CrackGameFragment crackGameFragment = new CrackGameFragment();
                            Bundle b = new Bundle();
                            b.putInt("game_type", Integer.parseInt(mDatas.get(i).get("id")));
                            b.putString("game_type_name", mDatas.get(i).get("name"));
                            crackGameFragment.setArguments(b);
                            fragments.add(crackGameFragment);
                        }
                        pageTitles.add(mDatas.get(i).get("name"));
                    }
                    pagerAdapter.notifyDataSetChanged();
                    tabView.setVisibility(View.GONE);
                    tabLayout.setTabs(tabTitles);
                    closeLoading();
                    if (!new PreferenceWrapper().getBooleanValue("XiuGaiActivity_scroll_tip_showed", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.tip();
                            }
                        }, 500);
                        new PreferenceWrapper().setBooleanValueAndCommit("XiuGaiActivity_scroll_tip_showed", true);
                    }
                    // Unlike the cache path, the page is selected last, after closeLoading and the
                    // hint check.
                    setCurrentPage(mainCurrentTab);
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    // Drops the request once it is done.
                    tabsProtocol = null;
                }
            }
        });
        // Attaches a signed request for the same type before the request is sent.
        tabsProtocol.setProtocolBaseSign(new ProtocolHomeTagGameTabs(this, activityType, null));
        tabsProtocol.getRequest();
    }

    @Override
    public void onLoadingFail() {
        // Retry: a fresh request is issued and the loading view is shown again.
        loadData();
        showLoading();
    }

    @Override
    public void setSelected(boolean isSelect, int position) {
        super.setSelected(isSelect, position);
        tabLayout.setTab(isSelect, position);
        if (isSelect){
            if (activityType == 5){
                StatisticUtil.countBtClick(this,"Tab:"+pageTitles.get(position));
            }else if (activityType == 6){
                StatisticUtil.countXiuGaiClick(this,"Tab:"+pageTitles.get(position));
            }
        }
    }

    @Override
    public String setPageName() {
        return "破解版内页";
    }

    @Override
    public int getLoadingViewParentId() {
        // Container the base class uses for its loading and failure views.
        return R.id.home_class_loading_layout;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.xiugai_activity_main;
    }

}
