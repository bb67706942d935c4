/*
 * Hosts three fragment tabs listing server openings and tests: today, tomorrow and more.
 * addFragments fills the base class's fragment list, and initViews registers the three tab views
 * in that same order, tomorrow, today, more, so one list index picks both a fragment and its tab
 * view. Tab clicks and the header's search and download buttons each open a screen or switch a
 * tab, then record a click statistic with a fixed label. releaseViews detaches the click listeners
 * and drops the view references.
 */
package com.calvivio.yiwan.activities.hometag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragManagerActivity;
import com.calvivio.yiwan.fragment.kaifukaice.FragmentKaifuMore;
import com.calvivio.yiwan.fragment.kaifukaice.FragmentKaifuTodayAndTomorrow;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 开服开测
 */
public class KaiFuKaiCeActivity extends BaseFragManagerActivity implements View.OnClickListener, UserManager.IOnLogin, UserManager.IOnLoginOut {

    private TextView tvToday;
    private TextView tvTomorrow;
    private TextView tvMore;

    private FragmentKaifuTodayAndTomorrow fragmentTomorrow;
    private FragmentKaifuTodayAndTomorrow fragmentToday;
    private FragmentKaifuMore fragmentMore;

    @Override
    protected void selectDefaultTab() {
        super.selectDefaultTab();
        // Index 0 is the tomorrow entry in both the fragment list and the tab views, so the screen
        // opens on tomorrow's list.
        selectTab(0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_kaifu;
    }

    @Override
    protected void bindHeaderButtons(View searchButton, View downloadButton) {
        super.bindHeaderButtons(searchButton, downloadButton);
        // Search opens with an empty keyword and false as its third argument; each header button
        // also records a click statistic labelled with its Chinese button name.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startToSearchActivity(KaiFuKaiCeActivity.this, "", false);
                StatisticUtil.countKaiFuKaiCeClick(KaiFuKaiCeActivity.this, "搜索按钮");
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download manager is opened with zeros and empty strings for all of its extra
                // arguments.
                ActivityUtils.startDownloadManagerActivity(KaiFuKaiCeActivity.this, 0, 0, "", "", "", "");
                StatisticUtil.countKaiFuKaiCeClick(KaiFuKaiCeActivity.this, "下载管理按钮");
            }
        });
    }

    @Override
    public void addFragments() {
        // Both days share one fragment class, and the "type" argument tells them apart: 0 for
        // today, 1 for tomorrow (FragmentKaifuTodayAndTomorrow asks for the hours of day type + 1).
        fragmentToday = new FragmentKaifuTodayAndTomorrow();
        Bundle todayBundle = new Bundle();
        todayBundle.putInt("type", 0);
        fragmentToday.setArguments(todayBundle);

        fragmentTomorrow = new FragmentKaifuTodayAndTomorrow();
        Bundle tomorrowBundle = new Bundle();
        tomorrowBundle.putInt("type", 1);
        fragmentTomorrow.setArguments(tomorrowBundle);

        fragmentMore = new FragmentKaifuMore();

        // The list order is tomorrow, today, more, the order of the tab views in initViews.
        // super.addFragments() is called last, so the list is already full when the base class
        // handles it.
        fragments.add(fragmentTomorrow);
        fragments.add(fragmentToday);
        fragments.add(fragmentMore);
        super.addFragments();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("开服开测");
        tvToday = findViewById(R.id.tv_today);
        tvTomorrow = findViewById(R.id.tv_tomorrow);
        tvMore = findViewById(R.id.tv_more);

        tvToday.setOnClickListener(this);
        tvTomorrow.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        // This order must match the fragments list built in addFragments: tomorrow at 0, today at
        // 1, more at 2.
        setTabViews(tvTomorrow, tvToday, tvMore);
    }

    @Override
    public void onLogined() {

    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }

    @Override
    public void onLoginOut() {

    }

    @Override
    public String setPageName() {
        return "开服开测";
    }

    @Override
    public void onClick(View v) {
        // Tab indexes follow the list order rather than the on-screen layout: today maps to 1,
        // tomorrow to 0 and more to 2, and each click then records a statistic named after its
        // tab.
        switch (v.getId()) {
            case R.id.tv_today:
                switchTab(1);
                StatisticUtil.countKaiFuKaiCeClick(this, "今日");

                break;
            case R.id.tv_more:
                switchTab(2);
                StatisticUtil.countKaiFuKaiCeClick(this, "更多");

                break;
            case R.id.tv_tomorrow:
                switchTab(0);
                StatisticUtil.countKaiFuKaiCeClick(this, "明日");

                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Each view is checked for null, so a second release, or one after initViews never ran,
        // skips it; clearing the listener drops the view's reference to this activity.
        if (tvToday != null) {
            tvToday.setOnClickListener(null);
            tvToday = null;
        }

        if (tvTomorrow != null) {
            tvTomorrow.setOnClickListener(null);
            tvTomorrow = null;
        }

        if (tvMore != null) {
            tvMore.setOnClickListener(null);
            tvMore = null;
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }
}
