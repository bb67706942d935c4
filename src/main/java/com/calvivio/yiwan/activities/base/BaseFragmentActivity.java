package com.calvivio.yiwan.activities.base;

/**
 * Screen without the common title bar that draws all of its content itself (for example the
 * full-screen picture browser). The layout comes from getLayoutRes(), the statistics name from
 * setPageName().
 */
public abstract class BaseFragmentActivity extends BaseActivity {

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
    public void initViews() {
    }

    /**
     * Hook for a screen that keeps tabs: tab index became selected (true) or not.
     */
    public void setSelected(boolean selected, int index) {
    }
}
