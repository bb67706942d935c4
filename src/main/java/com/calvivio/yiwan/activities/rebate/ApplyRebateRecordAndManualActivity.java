/*
 * Hosts two fragments in a view pager, the manual rebate application at index 0 and the
 * application record list at index 1, with one tab text view for each. A tab click selects its
 * page and logs a statistics event; setSelected then marks the tab, lazily loads the selected
 * fragment and moves the pager. A new intent returns to the manual page and reloads it.
 */
package com.calvivio.yiwan.activities.rebate;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerActivity;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.IMMUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 * 申请/申请记录
 */
public class ApplyRebateRecordAndManualActivity extends BaseFragPagerActivity implements View.OnClickListener {
    private TextView recordTab, manualTab;
    private int currentTab;
    private ApplyRebateManualFragment manualFragment;
    private ApplyRebateRecordFragment recordFragment;

    @Override
    public String setPageName() {
        return "申请返利";
    }

    @Override
    protected void initPagerTitle() {
        setTitle("申请返利");
        super.initPagerTitle();
    }

    /**
     * The order of adding fixes the page indices used by selectTab and setSelected: manual is 0,
     * record is 1.
     */
    @Override
    public void addFragments() {
        super.addFragments();
        manualFragment = new ApplyRebateManualFragment();
        recordFragment = new ApplyRebateRecordFragment();
        fragments.add(manualFragment);
        fragments.add(recordFragment);
    }

    @Override
    public void initViews() {
        super.initViews();
        recordTab = findViewById(R.id.tv_record);
        manualTab = findViewById(R.id.tv_manual);
        recordTab.setOnClickListener(this);
        manualTab.setOnClickListener(this);
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manual://手动申请
                selectTab(0);
                StatisticUtil.countApplyRebateFragmentClick(this, "手动申请");
                break;
            case R.id.tv_record://申请记录
                selectTab(1);
                StatisticUtil.countApplyRebateFragmentClick(this, "申请记录");
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_fragpager_apply_rebate_record_and_manual;
    }

    /**
     * Resets to the manual tab, stores the new intent with setIntent, and reloads the manual
     * fragment if it exists.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(0);
        setIntent(intent);
        if (manualFragment != null) {
            manualFragment.loadData(this);
        }
    }

    /**
     * Called with a selected flag for a position; only a selected call lazily loads that fragment
     * and moves the pager, while every call sets the tab view's selected state.
     */
    @Override
    public void setSelected(boolean selected, int position) {
        // Each tab spans half the screen width; on a 1080-pixel screen, moving from tab 0 to tab 1
        // gives x values from 0 to 540.
        final int width = CommonHelper.getScreenWidth(this) / 2;
        TranslateAnimation animation = new TranslateAnimation(width * currentTab, width * position,
                0, 0);
        // Updated after the animation is built, so its start position uses the previous tab.
        currentTab = position;
        animation.setDuration(300);
        animation.setFillAfter(true);
        switch (position) {
            case 0:
                if (selected) {
                    if (manualFragment != null) {
                        manualFragment.lazyLoadData(this);
                    }
                }
                manualTab.setSelected(selected);
                break;
            case 1:
                if (selected) {
                    if (recordFragment != null) {
                        recordFragment.lazyLoadData(this);
                    }
                }
                recordTab.setSelected(selected);
                // Switching to the record list hides the soft keyboard.
                IMMUtils.hideSoftInput(this);
                break;
        }
        if (selected) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onPreload() {
        super.onPreload();
    }

}
