/*
 * Shows ranking charts in a tabbed pager. An optional JSON extra, parsed in initConfig, supplies
 * each chart's title and the RankNavigationBean handed to its OnlineGameFragment. initViews and
 * addFragments read that list, so they rely on initConfig having filled it. Selecting a page marks
 * its tab, sets the activity title from the list, asks that page's fragment to load lazily and
 * records a click statistic.
 */
package com.calvivio.yiwan.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerActivity;
import com.calvivio.yiwan.bean.RankNavigationBean;
import com.calvivio.yiwan.fragment.rank.OnlineGameFragment;
import com.calvivio.yiwan.utils.StatisticUtil;

import java.util.ArrayList;

/**
 * desc : 排行榜页面
 */
public class RankingActivity extends BaseFragPagerActivity implements View.OnClickListener {

    /**
     * Pager page to open first, passed straight to setCurrentTab; 0 when the extra is absent.
     */
    public static String EXTRA_TAB = "extra_tab";
    /** 传一个json标题 */
    public static final String EXTRA_RANK_ACTIVITY_TITLE = "rank_activity_title";

    public static final int TAB_ONLINE_GAME = 0;
    public static final int TAB_STAND_ALONE = 1;
    public static final int TAB_NEW_SWIM = 2;
    public static final int TAB_SOARING = 3;

    private TextView onlineGameTab, standAloneTab, newSwimTab, soaringTab;

    private OnlineGameFragment onlineGameFragment;
    private OnlineGameFragment standAloneFragment;
    private OnlineGameFragment newSwimFragment;
    private OnlineGameFragment soaringFragment;

    /**
     * Null when the title extra is absent or empty. Otherwise entries are read by position 0 to 3,
     * so a non-empty list needs at least four entries or get throws IndexOutOfBoundsException.
     */
    private ArrayList<RankNavigationBean> navigationList;
    private String rankTitleJson;

    @Override
    protected void initDefaultTab() {
        super.initDefaultTab();
        setDefaultTab(TAB_ONLINE_GAME);
    }

    @Override
    public String setPageName() {
        return "榜单内页";
    }

    @Override
    public void initConfig() {
        super.initConfig();
        rankTitleJson = getIntent().getStringExtra(EXTRA_RANK_ACTIVITY_TITLE);
        if (!TextUtils.isEmpty(rankTitleJson)) {
            // Gson expects a JSON array of RankNavigationBean objects; malformed JSON makes
            // fromJson throw.
            navigationList = new Gson().fromJson(rankTitleJson, new TypeToken<ArrayList<RankNavigationBean>>() {
            }.getType());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        onlineGameTab = (TextView) findViewById(R.id.tab_online_game_tv);
        standAloneTab = (TextView) findViewById(R.id.tab_stand_alone_tv);
        newSwimTab = (TextView) findViewById(R.id.tab_new_swim_tv);
        soaringTab = (TextView) findViewById(R.id.tab_soaring_tv);

        // The tabs keep their layout text unless a non-empty list arrived.
        if (navigationList != null && navigationList.size() > 0) {
            onlineGameTab.setText(navigationList.get(TAB_ONLINE_GAME).navigationTitle);
            standAloneTab.setText(navigationList.get(TAB_STAND_ALONE).navigationTitle);
            newSwimTab.setText(navigationList.get(TAB_NEW_SWIM).navigationTitle);
            soaringTab.setText(navigationList.get(TAB_SOARING).navigationTitle);
        }

        onlineGameTab.setOnClickListener(this);
        standAloneTab.setOnClickListener(this);
        newSwimTab.setOnClickListener(this);
        soaringTab.setOnClickListener(this);

        int currentTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        setCurrentTab(currentTab);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_ranking;
    }

    @Override
    public void addFragments() {
        super.addFragments();

        onlineGameFragment = new OnlineGameFragment();
        // Each fragment gets its chart's RankNavigationBean, or null when no titles arrived.
        onlineGameFragment.SetCid(navigationList != null && navigationList.size() > 0 ? navigationList.get(TAB_ONLINE_GAME) : null);
        standAloneFragment = new OnlineGameFragment();
        standAloneFragment.SetCid(navigationList != null && navigationList.size() > 0 ?  navigationList.get(TAB_STAND_ALONE) : null);
        newSwimFragment = new OnlineGameFragment();
        newSwimFragment.SetCid(navigationList != null && navigationList.size() > 0 ?  navigationList.get(TAB_NEW_SWIM) : null);
        soaringFragment = new OnlineGameFragment();
        soaringFragment.SetCid(navigationList != null && navigationList.size() > 0 ?  navigationList.get(TAB_SOARING) : null);

        // Pager page order is online (0), new (1), soaring (2); onClick and setSelected index
        // pages by this order.
        fragments.add(onlineGameFragment);
        fragments.add(newSwimFragment);
        fragments.add(soaringFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_online_game_tv:
                setCurrentTab(TAB_ONLINE_GAME);
                break;
            case R.id.tab_stand_alone_tv:
                setCurrentTab(TAB_STAND_ALONE);
                break;
            case R.id.tab_new_swim_tv:
                // The new tab opens page 1 and the soaring tab opens page 2, matching the fragment
                // order in addFragments.
                setCurrentTab(1);
                break;
            case R.id.tab_soaring_tv:
                setCurrentTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSelected(boolean selected, int index) {

        // index is a pager page. Page 0 marks the online tab and takes title entry 0, page 1 the
        // new tab and entry 2, and page 2 the soaring tab and entry 3. The statistic is counted on
        // both selection and deselection.
        switch (index) {
            case TAB_ONLINE_GAME:
                onlineGameTab.setSelected(selected);
                setNavigationTitle(0);
                if (selected && onlineGameFragment != null) {
                    onlineGameFragment.lazyLoadData(this);
                }
                StatisticUtil.countRankFragmentClick(this, "网游榜");
                break;
            case TAB_STAND_ALONE:
                setNavigationTitle(2);
                newSwimTab.setSelected(selected);
                if (selected && newSwimFragment != null) {
                    newSwimFragment.lazyLoadData(this);
                }
                StatisticUtil.countRankFragmentClick(this, "变态榜");
                break;
            case TAB_NEW_SWIM:
                setNavigationTitle(3);
                soaringTab.setSelected(selected);
                if (selected && soaringFragment != null) {
                    soaringFragment.lazyLoadData(this);
                }
                StatisticUtil.countRankFragmentClick(this, "飙升榜");
                break;
            case TAB_SOARING:
                break;
        }

        // Only a selection moves the pager; a deselect call just clears tab state and counts the
        // statistic.
        if (selected) {
            viewPager.setCurrentItem(index);
        }
    }

    /** The title of the given chart, when the route carried the chart titles. */
    private void setNavigationTitle(int position) {
        if (navigationList != null && navigationList.size() > 0) {
            setTitle(navigationList.get(position).navigationTitle);
        }
    }

    @Override
    protected void releaseViews() {
        // Detaches each tab's click listener before dropping the view reference, so the tabs stop
        // holding this activity as their listener.
        super.releaseViews();

        if (onlineGameTab != null) {
            onlineGameTab.setOnClickListener(null);
            onlineGameTab = null;
        }

        if (standAloneTab != null) {
            standAloneTab.setOnClickListener(null);
            standAloneTab = null;
        }

        if (newSwimTab != null) {
            newSwimTab.setOnClickListener(null);
            newSwimTab = null;
        }

        if (soaringTab != null) {
            soaringTab.setOnClickListener(null);
            soaringTab = null;
        }

        onlineGameFragment = null;
        standAloneFragment = null;
        newSwimFragment = null;
        soaringFragment = null;
    }
}
