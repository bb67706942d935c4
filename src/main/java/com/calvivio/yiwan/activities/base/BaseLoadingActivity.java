package com.calvivio.yiwan.activities.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.view.TitleLayout;
import com.calvivio.yiwan.widget.LoadingLayout;

/**
 * Title screen whose content is covered by a LoadingLayout while its data loads.
 * <p>
 * The LoadingLayout is put over the view named by getLoadingViewParentId() and starts in the
 * loading state. Subclasses switch it with showLoadingView(), showContentView(),
 * showLoadFailView() and showEmptyView(String) (the other show/hide names below are the same four
 * calls under the names the screens use). A tap on the fail view calls onLoadingFail().
 */
public abstract class BaseLoadingActivity extends BaseTitleActivity implements LoadingLayout.OnLoadingAction {

    protected LoadingLayout loadingLayout;

    /** True while the title bar shows the search box (switchSearchMode). */
    protected boolean isSearchMode = false;

    /**
     * Id of the view the loading layout covers.
     */
    public abstract int getLoadingViewParentId();

    // ---- layout: the screens give their layout under one of these names ----

    @Override
    protected int getContentLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    /**
     * The title is set by the init hooks, which run after setContentView.
     */
    @Override
    protected void setupContent() {
    }

    @Override
    void onContentReady() {
        initParams();
        setupLoadingLayout();
        hideActionBar();
        setupTitleBar();
        setActivityTitle();
    }

    @Override
    void onAfterInitView() {
        initListener();
        onViewReady();
        showFirstPage();
        onBeforeLoad();
    }

    @Override
    void onHandlerMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * Messages sent to mHandler.
     */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    protected void initParams() {
    }

    protected void hideActionBar() {
    }

    protected void setupTitleBar() {
    }

    protected void setActivityTitle() {
    }

    protected void initListener() {
    }

    protected void onViewReady() {
    }

    protected void showFirstPage() {
    }

    protected void onBeforeLoad() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeData();
    }

    protected void onResumeData() {
    }

    // ---- loading layout ----

    /**
     * Puts the loading layout over the view named by getLoadingViewParentId(). A FrameLayout or
     * RelativeLayout takes it as its top child; any other view is wrapped in a FrameLayout that
     * holds both. Does nothing when it is already in place or the view is missing.
     */
    protected void setupLoadingLayout() {
        if (loadingLayout != null && loadingLayout.getParent() != null) {
            return;
        }
        View target = findViewById(getLoadingViewParentId());
        if (target == null) {
            return;
        }
        if (loadingLayout == null) {
            loadingLayout = new LoadingLayout(this, null);
            loadingLayout.setOnLoadingAction(this);
            // covers the content below it and takes its touches
            loadingLayout.setBackgroundColor(Color.WHITE);
            loadingLayout.setClickable(true);
            loadingLayout.showLoading();
        }
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean scrolling = target instanceof ScrollView || target instanceof HorizontalScrollView || target instanceof NestedScrollView;
        if (!scrolling && (target instanceof FrameLayout || target instanceof RelativeLayout)) {
            ((ViewGroup) target).addView(loadingLayout, fill);
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout wrapper = new FrameLayout(this);
        wrapper.setId(View.generateViewId());
        wrapper.addView(target, fill);
        wrapper.addView(loadingLayout, fill);
        parent.addView(wrapper, index, params);
    }

    /**
     * Tap on the load-fail view. The screens reload after calling super.
     */
    @Override
    public void onLoadingFail() {
        showLoadingView();
    }

    protected void showLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void showContentView() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    public void showLoadFailView() {
        if (loadingLayout != null) {
            loadingLayout.showLoadFail();
        }
    }

    public void showEmptyView(String tip) {
        if (loadingLayout != null) {
            loadingLayout.showNodata(tip);
        }
    }

    /**
     * Background of the loading layout, a color resource.
     */
    protected void setLoadingBackground(int colorRes) {
        if (loadingLayout != null) {
            loadingLayout.setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    // the same four states under the other names the screens call

    protected void showLoading() {
        showLoadingView();
    }

    protected void showLoadingProgress() {
        showLoadingView();
    }

    protected void resetLoadingState() {
        showLoadingView();
    }

    protected void reload() {
        showLoadingView();
    }

    protected void showContent() {
        showContentView();
    }

    public void hideLoading() {
        showContentView();
    }

    protected void hideLoadingView() {
        showContentView();
    }

    protected void closeLoadingView() {
        showContentView();
    }

    protected void hideLoadFailView() {
        showContentView();
    }

    protected void loadingComplete() {
        showContentView();
    }

    public void onLoadingSuccess() {
        showContentView();
    }

    protected void showLoadFail() {
        showLoadFailView();
    }

    protected void showLoadFailed() {
        showLoadFailView();
    }

    protected void showLoadFailedView() {
        showLoadFailView();
    }

    protected void showLoadingFailView() {
        showLoadFailView();
    }

    protected void showLoadingFailed() {
        showLoadFailView();
    }

    protected void showErrorView() {
        showLoadFailView();
    }

    protected void showLoadErrorView() {
        showLoadFailView();
    }

    protected void loadingFailed() {
        showLoadFailView();
    }

    protected void showEmpty(String tip) {
        showEmptyView(tip);
    }

    protected void showNoData(String tip) {
        showEmptyView(tip);
    }

    // ---- title bar ----

    // Title-bar menus (a string resource gives a text item, a drawable or mipmap an icon); the
    // menu's view is returned and a tap on it arrives in the hooks of onMenuAction2.

    protected View addActionBarRightImage(int id) {
        return createMenuItem(id);
    }

    protected View addTitleRightImage(int id) {
        return createMenuItem(id);
    }

    protected View addTitleMenu(int id) {
        return createMenuItem(id);
    }

    @Override
    protected void onMenuAction2(int id) {
        onActionBarRightClick(id);
        onMoreClick(id);
        toggleEditMode(id);
    }

    protected void onActionBarRightClick(int id) {
    }

    protected void onMoreClick(int id) {
    }

    /**
     * Title-bar look: 0 white bar with dark icons, 1 transparent bar with light icons.
     */
    protected void setActionBarStyle(int style) {
        if (style == 1) {
            applyTransparentStyle();
        } else {
            applyDefaultStyle();
        }
    }

    protected void setTitleBarMode(int style) {
        setActionBarStyle(style);
    }

    protected void setTitleBarStyle(int style) {
        setActionBarStyle(style);
    }

    protected void setPageIndex(int style) {
        setActionBarStyle(style);
    }

    protected void setPageMode(int style) {
        setActionBarStyle(style);
    }

    protected void setTitleVisibility(int visibility) {
        setActionBarLayoutVisibility(visibility);
    }

    /**
     * Alpha (0-255) of the title-bar background.
     */
    protected void setTitleBarAlpha(int alpha) {
        View topBar = findViewById(R.id.top_bar);
        if (topBar != null && topBar.getBackground() != null) {
            Drawable background = topBar.getBackground().mutate();
            background.setAlpha(alpha);
        }
    }

    protected void setOnClearBtnClickListener(TitleLayout.OnClearBtnClickListener listener) {
        setClearBtnListener(listener);
    }

    /**
     * A non-empty hint turns the title into a search box with that hint, an empty one turns it
     * back. A search typed there arrives in onSearch.
     */
    protected void switchSearchMode(String hint) {
        isSearchMode = !TextUtils.isEmpty(hint);
        enableSearch(hint);
    }

    @Override
    protected void onSearchAction2(String query) {
        onSearch(query);
    }

    protected void onSearch(String keyword) {
    }

    /**
     * Tap on the menu item titleResId, for screens with an edit mode to switch.
     */
    protected void toggleEditMode(int titleResId) {
    }

    // ---- leaving the screen ----

    /**
     * Title-bar back: handleBackPress, onTitleBackClick, finishPage and finishWithResult run in
     * turn, and the last one finishes.
     */
    @Override
    protected void goBack() {
        handleBackPress();
    }

    protected void handleBackPress() {
        onTitleBackClick();
    }

    protected void onTitleBackClick() {
        finishPage();
    }

    protected void finishPage() {
        finishWithResult();
    }

    protected void finishWithResult() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishPage();
    }

    @Override
    protected void onDestroy2() {
        onRelease();
        onClearData();
        onDestroyRelease();
        releaseListeners();
        super.onDestroy2();
        if (loadingLayout != null) {
            loadingLayout.setOnLoadingAction(null);
            loadingLayout = null;
        }
    }

    protected void onRelease() {
    }

    protected void onClearData() {
    }

    protected void onDestroyRelease() {
    }

    protected void releaseListeners() {
    }
}
