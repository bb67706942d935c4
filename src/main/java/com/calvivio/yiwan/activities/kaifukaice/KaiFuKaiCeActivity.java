/*
 * Hosts three server-launch list tabs, tomorrow, today and more, as fragments in one container,
 * switched by clicking the tab labels. Each tab's position is fixed by orders that must agree:
 * setTabViews, fragmentList in addFragments, and the indexes in onClick and onTabChanged, all with
 * tomorrow at 0, today at 1 and more at 2. Clicks call selectTab and log an analytics event; when
 * the base class reports a tab change, the matching fragment is asked to lazy-load its data. The
 * login and logout callbacks have empty bodies.
 */
package com.calvivio.yiwan.activities.kaifukaice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragManagerActivity;
import com.calvivio.yiwan.fragment.kaifukaice.DayListFragment;
import com.calvivio.yiwan.fragment.kaifukaice.MoreListFragment;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.EventTracker;

/**
 * 开服开测
 */
public class KaiFuKaiCeActivity extends BaseFragManagerActivity implements View.OnClickListener, UserManager.LoginListener, UserManager.LogoutListener {

    private TextView todayText;
    private TextView tomorrowText;
    private TextView moreText;
    private DayListFragment todayFragment; // 今日开服列表
    private DayListFragment tomorrowFragment; // 明日开服列表
    private MoreListFragment moreFragment; // 更多

    @Override
    public int getLayoutRes() {
        return R.layout.activity_kaifukaice_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("开服开测");
        todayText = (TextView) findViewById(R.id.kaifukaice_tab_today_text);
        tomorrowText = (TextView) findViewById(R.id.kaifukaice_tab_tomorrow_text);
        moreText = (TextView) findViewById(R.id.kaifukaice_tab_more_text);
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        setTabViews(tomorrowText, todayText, moreText);
        // Index 1 is today, so today's tab is the one selected at start.
        selectTab(1);
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public void addFragments() {
        // The two day lists share one fragment class and differ only by the type argument: 1 for
        // tomorrow, 0 for today.
        tomorrowFragment = new DayListFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        tomorrowFragment.setArguments(args);

        todayFragment = new DayListFragment();
        Bundle args2 = new Bundle();
        args2.putInt("type", 0);
        todayFragment.setArguments(args2);

        moreFragment = new MoreListFragment();
        // The add order defines the indexes used by selectTab and onTabChanged; reordering these
        // lines without changing those indexes would open the wrong list.
        fragmentList.add(tomorrowFragment);
        fragmentList.add(todayFragment);
        fragmentList.add(moreFragment);
        super.addFragments();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Clearing the click listeners before dropping the references stops these TextViews from
        // keeping a reference to this activity.
        if (todayText != null) {
            todayText.setOnClickListener(null);
            todayText = null;
        }
        if (tomorrowText != null) {
            tomorrowText.setOnClickListener(null);
            tomorrowText = null;
        }
        if (moreText != null) {
            moreText.setOnClickListener(null);
            moreText = null;
        }

    }

    @Override
    protected void initData() {
        super.initData();
        setCurrentPage(0);
    }

    @Override
    protected int getContainerId() {
        return R.id.activity_kai_fu_kai_ce_content;
    }

    @Override
    public void onTabChanged(boolean hasNext, int viewId) {
        super.onTabChanged(hasNext, viewId);
        // viewId is compared with tab indexes, not view ids; a fragment loads only when hasNext is
        // true and the fragment has been created.
        switch (viewId) {
            case 0:
                if (hasNext && tomorrowFragment != null) {
                    tomorrowFragment.lazyLoadData(this);
                }
                break;
            case 1:
                if (hasNext && todayFragment != null) {
                    todayFragment.lazyLoadData(this);
                }
                break;
            case 2:
                if (hasNext && moreFragment != null) {
                    moreFragment.lazyLoadData(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each label click selects its tab and records the tab's name as the event value.
        switch (v.getId()) {
            case R.id.kaifukaice_tab_tomorrow_text:
                selectTab(0);
                EventTracker.onKaiFuKaiCeEvent(this, "明日");
                break;
            case R.id.kaifukaice_tab_today_text:
                selectTab(1);
                EventTracker.onKaiFuKaiCeEvent(this, "今日");
                break;
            case R.id.kaifukaice_tab_more_text:
                selectTab(2);
                EventTracker.onKaiFuKaiCeEvent(this, "更多");
                break;
        }
    }

    @Override
    public String setPageName() {
        return "开服开测";
    }

    @Override
    public void onLogined() {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLoginOut() {

    }

}
