package com.calvivio.yiwan.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title screen whose pages are fragments in a ViewPager, with tab views above it.
 * <p>
 * The layout from getLayoutRes() must hold a ViewPager with the id view_pager. Before the view
 * hooks run: initConfig() (intent), initTitleAndTab() and initPagerTitle() (title), then
 * addFragments() fills fragments and the pager gets its adapter. After them, initDefaultTab() and
 * onPreload() run, and the default page (setDefaultTab, 0 if not set) is selected unless a
 * subclass already chose one.
 * <p>
 * Selecting page i (setCurrentTab and its other names) calls setSelected / onSelecteTab with
 * false for the old page and true for i; by default the tab views follow, the pager turns and
 * the fragment loads its data.
 */
public abstract class BaseFragPagerActivity extends BaseTitleActivity {

    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected List<Fragment> mFragments = fragments;

    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;


    protected ArrayList<View> tabViews = new ArrayList<View>();

    private int currentIndex = -1;
    private int defaultIndex = 0;

    public abstract int getLayoutRes();

    public abstract String setPageName();

    /**
     * Id of the shown content, added to the page name for the statistics.
     */
    public String getContentId() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    public String setPagerName() {
        String contentId = getContentId();
        return TextUtils.isEmpty(contentId) ? setPageName() : setPageName() + "-" + contentId;
    }

    /**
     * Title is set by initTitle / initTitleAndTab / initPagerTitle.
     */
    @Override
    protected void setupContent() {
    }

    @Override
    void onBeforeInitView() {
        initConfig();
        initTitleAndTab();
        initPagerTitle();
        addFragments();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = newPagerAdapter(getSupportFragmentManager(), fragments, null);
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
        initDefaultTab();
        onPreload();
        if (currentIndex == -1) {
            setCurrentTab(defaultIndex);
        }
    }

    public void initConfig() {
    }

    protected void initTitleAndTab() {
    }

    protected void initPagerTitle() {
    }

    /**
     * Subclasses add their pages to fragments.
     */
    public void addFragments() {
    }

    @Override
    public void initViews() {
    }

    protected void initDefaultTab() {
    }

    protected void onPreload() {
    }

    /**
     * Page selected when the screen opens, unless one was selected already.
     */
    protected void setDefaultTab(int index) {
        defaultIndex = index;
    }

    protected void setDefaultPage(int index) {
        setDefaultTab(index);
    }

    /**
     * Tab views in page order; each is marked selected with its page.
     */
    protected void setTabViews(View... views) {
        tabViews.clear();
        for (View view : views) {
            tabViews.add(view);
        }
        if (currentIndex >= 0 && currentIndex < tabViews.size()) {
            tabViews.get(currentIndex).setSelected(true);
        }
    }

    /**
     * Title-bar look: 0 white bar with dark icons, 1 transparent bar with light icons.
     */
    protected void setTitleMode(int mode) {
        if (mode == 1) {
            applyTransparentStyle();
        } else {
            applyDefaultStyle();
        }
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= fragments.size() || index == currentIndex) {
            return;
        }
        int old = currentIndex;
        currentIndex = index;
        if (old != -1) {
            setSelected(false, old);
            onSelecteTab(false, old);
        }
        setSelected(true, index);
        onSelecteTab(true, index);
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

    public void setSelected(boolean selected, int index) {
        if (index < tabViews.size() && tabViews.get(index) != null) {
            tabViews.get(index).setSelected(selected);
        }
        if (selected) {
            if (viewPager != null && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
            lazyLoad(this, fragments.get(index));
        }
    }

    public void onSelecteTab(boolean selected, int index) {
    }

    /**
     * The adapter of the fragment-pager screens: one page per fragment, every page placed again when
     * the list changes (pages are inserted and removed) and found again by its fragment's id; titles may be null.
     */
    static PagerAdapter newPagerAdapter(FragmentManager manager, final List<? extends Fragment> fragments,
            final List<String> titles) {
        // Pages the manager restored (rotation, process restore) are dropped, as addFragments made new ones.
        for (Fragment restored : manager.getFragments()) {
            if (restored.getTag() != null && restored.getTag().startsWith("android:switcher:")) {
                manager.beginTransaction().remove(restored).commitNowAllowingStateLoss();
            }
        }
        return new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return fragments.get(position).hashCode();
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles != null && position < titles.size() ? titles.get(position) : null;
            }
        };
    }

    static void lazyLoad(Context context, Fragment fragment) {
        if (fragment instanceof com.calvivio.yiwan.fragment.base.BaseFragment) {
            ((com.calvivio.yiwan.fragment.base.BaseFragment) fragment).lazyLoadData(context);
        } else if (fragment instanceof com.calvivio.yiwan.fragment.BaseFragment) {
            ((com.calvivio.yiwan.fragment.BaseFragment) fragment).lazyLoadData(context);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void releaseViews() {
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        tabViews.clear();
    }
}
