package com.calvivio.yiwan.activities.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvivio.yiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title screen that keeps all its fragments in one container and switches them by show / hide.
 * <p>
 * Before the view hooks: configureActionBar(), setupTitle(), bindHeaderButtons(search, download)
 * with the title bar's two buttons, then addFragments() fills fragmentList and every fragment is
 * added hidden to the container getContainerId() (by default getFragmentContainerId(), the view
 * fragment_container). After the view hooks: selectDefaultTab() (tab 0 by default) and
 * onLoadData().
 * <p>
 * selectTab(i) (and its other names) shows fragment i, hides the old one, marks the tab views and
 * calls onTabChanged(false, old) and onTabChanged(true, i); by default the shown fragment loads
 * its data.
 */
public abstract class BaseFragManagerActivity extends BaseTitleActivity {

    protected List<Fragment> fragmentList = new ArrayList<Fragment>();
    protected List<Fragment> fragments = fragmentList;

    protected ArrayList<View> tabViews = new ArrayList<View>();

    private int currentIndex = -1;

    public abstract int getLayoutRes();

    public abstract String setPageName();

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
     * Title is set by setupTitle / initViews.
     */
    @Override
    protected void setupContent() {
    }

    @Override
    void onBeforeInitView() {
        configureActionBar();
        setupTitle();
        View searchButton = findViewById(R.id.iv_search_main_download_view_search);
        View downloadButton = findViewById(R.id.btn_search_main_download_view_download);
        if (searchButton != null && downloadButton != null) {
            bindHeaderButtons(searchButton, downloadButton);
        }
        addFragments();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int index = 0; index < fragmentList.size(); index++) {
            String tag = "frag_manager_" + index;
            // a recreated activity gets back the old fragments; they are replaced by the new ones
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null) {
                transaction.remove(restored);
            }
            Fragment fragment = fragmentList.get(index);
            transaction.add(getContainerId(), fragment, tag);
            transaction.hide(fragment);
        }
        transaction.commitNow();
    }

    @Override
    void onAfterInitView() {
        selectDefaultTab();
        onLoadData();
    }

    protected void configureActionBar() {
    }

    protected void hideActionBarView() {
        setActionBarLayoutVisibility(View.GONE);
        if (getTabLayoutId() != 0) {
            View tabLayout = findViewById(getTabLayoutId());
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setupTitle() {
    }

    /**
     * The title bar's search and download-manager buttons, for subclasses to give them actions.
     */
    protected void bindHeaderButtons(View searchButton, View downloadButton) {
    }

    /**
     * Subclasses add their fragments to fragmentList.
     */
    public void addFragments() {
    }

    @Override
    public void initViews() {
    }

    protected int getContainerId() {
        return getFragmentContainerId();
    }

    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Id of the view holding the tab views, 0 if the layout has none; the bar is kept visible
     * when the action bar is hidden.
     */
    protected int getTabLayoutId() {
        return 0;
    }

    protected void selectDefaultTab() {
        if (currentIndex == -1) {
            selectTab(0);
        }
    }

    protected void onLoadData() {
    }

    protected void setTabViews(View... views) {
        tabViews.clear();
        for (View view : views) {
            tabViews.add(view);
        }
        if (currentIndex >= 0 && currentIndex < tabViews.size()) {
            tabViews.get(currentIndex).setSelected(true);
        }
    }

    protected void initTabViews(View... views) {
        setTabViews(views);
    }

    protected void selectTab(int index) {
        if (index < 0 || index >= fragmentList.size() || index == currentIndex) {
            return;
        }
        int old = currentIndex;
        currentIndex = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (old != -1) {
            transaction.hide(fragmentList.get(old));
        }
        transaction.show(fragmentList.get(index));
        transaction.commitAllowingStateLoss();
        if (old != -1) {
            if (old < tabViews.size()) {
                tabViews.get(old).setSelected(false);
            }
            onTabChanged(false, old);
        }
        if (index < tabViews.size()) {
            tabViews.get(index).setSelected(true);
        }
        onTabChanged(true, index);
    }

    protected void switchTab(int index) {
        selectTab(index);
    }

    protected void switchFragment(int index) {
        selectTab(index);
    }

    protected void setCurrentPage(int index) {
        selectTab(index);
    }

    /**
     * Called with false for the tab left and true for the tab shown.
     */
    public void onTabChanged(boolean shown, int index) {
        if (shown) {
            BaseFragPagerActivity.lazyLoad(this, fragmentList.get(index));
        }
    }

    @Override
    protected void releaseViews() {
        tabViews.clear();
    }
}
