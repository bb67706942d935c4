package com.calvivio.yiwan.activities.base;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen without the common title bar whose pages are fragments in a ViewPager (the start screen
 * and the game detail).
 * <p>
 * The layout from getLayoutRes() must hold a ViewPager with the id view_pager. Before the view
 * hooks run, initConfig() reads the intent, addFragments() fills fragments and the pager gets its
 * adapter. setCurrentTab(i) selects a page: the old one gets setSelected(false, old), the new one
 * setSelected(true, i), which by default marks tabViews, turns the pager and loads the fragment.
 * Page 0 is selected after the view hooks if the subclass chose none.
 */
public abstract class BaseFragPagerNoTitleActivity extends BaseFragmentActivity {

    protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    protected List<String> pageTitles = new ArrayList<String>();

    /** Tab views, marked selected together with their page. */
    protected ArrayList<View> tabViews = new ArrayList<View>();

    protected ViewPager viewPager;

    protected PagerAdapter pagerAdapter;

    /** Selected page, -1 before the first selection. */
    protected int currentIndex = -1;

    public abstract int getLayoutRes();

    public abstract String setPageName();

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    @Override
    public String setPagerName() {
        return setPageName();
    }

    @Override
    void onBeforeInitView() {
        initConfig();
        addFragments();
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
        if (currentIndex == -1 && !fragments.isEmpty()) {
            setCurrentTab(0);
        }
    }

    /**
     * Reads the intent before anything is built.
     */
    public void initConfig() {
    }

    /**
     * Subclasses add their pages to fragments (after calling super).
     */
    public void addFragments() {
    }

    @Override
    public void initViews() {
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= fragments.size() || index == currentIndex) {
            return;
        }
        int old = currentIndex;
        currentIndex = index;
        if (old != -1) {
            setSelected(false, old);
        }
        setSelected(true, index);
    }

    /**
     * Called for the page that stops (false) and the one that becomes (true) selected.
     */
    public void setSelected(boolean selected, int index) {
        if (index < tabViews.size() && tabViews.get(index) != null) {
            tabViews.get(index).setSelected(selected);
        }
        if (selected) {
            if (viewPager != null && viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
            fragments.get(index).lazyLoadData(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    void onHandlerMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * Messages sent to mHandler.
     */
    public void handleMessage(Message msg) {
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
        super.onDestroy2();
        viewPager = null;
    }
}
