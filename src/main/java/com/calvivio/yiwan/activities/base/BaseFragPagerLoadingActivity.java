package com.calvivio.yiwan.activities.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading screen whose pages are fragments in a ViewPager; the pages are often built only when
 * loadData() has fetched the tab list (fill fragments / pageTitles, then
 * pagerAdapter.notifyDataSetChanged()).
 * <p>
 * The layout from getLayoutRes() must hold a ViewPager with the id view_pager and may hold a
 * default tab strip with the id tab_view. Before the view hooks: handleIntent(getIntent()),
 * configureActionBar(), setupActionBar(), addFragments() and the adapter. After them
 * initDefaultTab(), and the default page is selected if there is one and none was chosen.
 * <p>
 * Selecting page i (setCurrentTab and its other names) calls setSelected(false, old) and
 * setSelected(true, i); by default the tab views follow, the pager turns and the fragment loads.
 */
public abstract class BaseFragPagerLoadingActivity extends BaseLoadingActivity {

    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected List<String> pageTitles = new ArrayList<String>();

    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;

    /** Optional default tab strip of the layout (id tab_view). */
    protected View tabView;

    protected ArrayList<View> tabViews = new ArrayList<View>();

    /** Selected page, -1 before the first selection; set it to -1 to select a page again. */
    protected int lastPosition = -1;
    /** Same value as lastPosition, for reading. */
    protected int currentTab = -1;

    private int defaultIndex = 0;

    @Override
    public abstract int getLayoutRes();

    public abstract String setPageName();

    /**
     * Id of the shown content, added to the page name for the statistics.
     */
    public String getContentId() {
        return "";
    }

    @Override
    public String setPagerName() {
        String contentId = getContentId();
        return TextUtils.isEmpty(contentId) ? setPageName() : setPageName() + "-" + contentId;
    }

    @Override
    void onBeforeInitView() {
        handleIntent(getIntent());
        configureActionBar();
        setupActionBar();
        addFragments();
        tabView = findViewById(R.id.tab_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = BaseFragPagerActivity.newPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setCurrentTab(position);
                }
            });
        }
    }

    @Override
    void onAfterInitView() {
        super.onAfterInitView();
        initDefaultTab();
        if (lastPosition == -1 && !fragments.isEmpty()) {
            setCurrentTab(defaultIndex);
        }
    }

    protected void handleIntent(Intent intent) {
    }

    protected void configureActionBar() {
    }

    protected void setupActionBar() {
    }

    public void addFragments() {
    }

    @Override
    public void initViews() {
    }

    protected void initDefaultTab() {
    }

    protected void setDefaultPage(int index) {
        defaultIndex = index;
    }

    protected void hideActionBarView() {
        setActionBarLayoutVisibility(View.GONE);
    }

    /**
     * Adds an icon to the title bar; a tap on it arrives in onPersonalInfoClick.
     */
    protected void setRightIcon(int iconRes) {
        createMenuItem(iconRes);
    }

    @Override
    protected void onMenuAction2(int id) {
        super.onMenuAction2(id);
        onPersonalInfoClick(id);
    }

    protected void onPersonalInfoClick(int id) {
    }

    protected void setTabViews(View... views) {
        tabViews.clear();
        for (View view : views) {
            tabViews.add(view);
        }
        if (lastPosition >= 0 && lastPosition < tabViews.size()) {
            tabViews.get(lastPosition).setSelected(true);
        }
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= fragments.size() || index == lastPosition) {
            return;
        }
        int old = lastPosition;
        lastPosition = index;
        currentTab = index;
        if (old != -1 && old < fragments.size()) {
            setSelected(false, old);
        }
        setSelected(true, index);
    }

    protected void selectTab(int index) {
        setCurrentTab(index);
    }

    protected void switchTab(int index) {
        setCurrentTab(index);
    }

    protected void switchToPage(int index) {
        setCurrentTab(index);
    }

    protected void setCurrentPage(int index) {
        setCurrentTab(index);
    }

    public void setSelected(boolean selected, int index) {
        if (index < tabViews.size() && tabViews.get(index) != null) {
            tabViews.get(index).setSelected(selected);
        }
        if (selected) {
            if (viewPager != null && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
            BaseFragPagerActivity.lazyLoad(this, fragments.get(index));
        }
    }

    protected void closeLoading() {
        showContentView();
    }

    protected void showLoadingFail() {
        showLoadFailView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void releaseViews() {
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        tabViews.clear();
    }

    @Override
    protected void onDestroy2() {
        removeListeners();
        super.onDestroy2();
    }

    protected void removeListeners() {
    }
}
