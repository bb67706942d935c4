/*
 * Hosts three paged tabs, each a CrackGameFragment built with a different "game_type" argument,
 * and keeps the tab labels, the view pager and the fragments' lazy loading in step. The starting
 * tab comes from the CURRENT_TAB intent extra and is passed to selectTab once the views exist.
 * Clicks on a label select the matching tab. onSelecteTab handles each position the same way: when
 * a tab becomes selected, its fragment loads its data and the pager moves to that page. The
 * label's selected state follows isSelected either way.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerActivity;
import com.calvivio.yiwan.fragment.free_charge.CrackGameFragment;
import com.calvivio.yiwan.view.CustomTextView;

public class PoJieActivity extends BaseFragPagerActivity implements View.OnClickListener {

    /**
     * Intent extra key whose int value should be one of the TAB_ constants below, which are also
     * pager positions.
     */
    public static final String CURRENT_TAB = "current_tab";

    public static final int TAB_NEW = 0;
    public static final int TAB_WU_XIAN = 1;
    public static final int TAB_NEI_GOU = 2;

    private int currentTab;

    private CustomTextView newTabView;
    private CustomTextView wuXianTabView;
    private CustomTextView neiGouTabView;

    private CrackGameFragment newGameFragment;
    private CrackGameFragment wuXianGameFragment;
    private CrackGameFragment neiGouGameFragment;

    @Override
    public void addFragments() {
        // Fragments are appended in TAB_ order, so each list index equals its tab constant: index
        // 0 gets game_type 1, index 1 gets 3 and index 2 gets 4. The setCurrentItem(position) call
        // in onSelecteTab relies on this order.
        super.addFragments();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("game_type", 1);
        newGameFragment = new CrackGameFragment();
        newGameFragment.setArguments(bundle0);
        fragments.add(newGameFragment);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("game_type", 3);
        wuXianGameFragment = new CrackGameFragment();
        wuXianGameFragment.setArguments(bundle1);
        fragments.add(wuXianGameFragment);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("game_type", 4);
        neiGouGameFragment = new CrackGameFragment();
        neiGouGameFragment.setArguments(bundle2);
        fragments.add(neiGouGameFragment);
    }

    @Override protected void initTitleAndTab() {
        setTitleMode(0);
        setTitle("修改版");
    }

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_po_jie;
    }

    @Override
    public void initViews() {
        super.initViews();
        newTabView = (CustomTextView) findViewById(R.id.activity_po_jie_new);
        wuXianTabView = (CustomTextView) findViewById(R.id.activity_po_jie_wuxian);
        neiGouTabView = (CustomTextView) findViewById(R.id.activity_po_jie_neigou);

        newTabView.setOnClickListener(this);
        wuXianTabView.setOnClickListener(this);
        neiGouTabView.setOnClickListener(this);

        // Without the extra, currentTab keeps its field default of 0, which is TAB_NEW.
        if (getIntent().hasExtra(CURRENT_TAB)) {
            currentTab = getIntent().getIntExtra(CURRENT_TAB, TAB_NEW);
        }
        selectTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_po_jie_new:
                selectTab(TAB_NEW);
                break;
            case R.id.activity_po_jie_wuxian:
                selectTab(TAB_WU_XIAN);
                break;
            case R.id.activity_po_jie_neigou:
                selectTab(TAB_NEI_GOU);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent().hasExtra(CURRENT_TAB)) {
            currentTab = getIntent().getIntExtra(CURRENT_TAB, TAB_NEW);
            selectTab(currentTab);
        }
    }

    @Override
    public void onSelecteTab(boolean isSelected, int position) {
        // Each case starts loading only on selection; a deselect call just clears that tab's label
        // state.
        switch (position) {
            case TAB_NEW:
                if (isSelected && newGameFragment != null) {
                    newGameFragment.lazyLoadData(this);
                }
                newTabView.setSelected(isSelected);
                break;
            case TAB_WU_XIAN:
                if (isSelected && wuXianGameFragment != null) {
                    wuXianGameFragment.lazyLoadData(this);
                }
                wuXianTabView.setSelected(isSelected);
                break;
            case TAB_NEI_GOU:
                if (isSelected && neiGouGameFragment != null) {
                    neiGouGameFragment.lazyLoadData(this);
                }
                neiGouTabView.setSelected(isSelected);
                break;
        }
        // Only a selection moves the pager, so a deselect call for the previous tab leaves the
        // current page alone.
        if (isSelected) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public String setPageName() {
        return "修改版内页";
    }
}
