/*
 * Base for the app's fragments. It inflates the layout once and runs the hooks in the order
 * onInflated, initView, the optional BaseFragmentAction callback, then onViewReady. The first
 * loadData call happens once the view exists and the fragment has been shown, whichever comes
 * second, or on resume when preloading is allowed. It also tracks one selected tab over tabViews
 * and fragments, reports page start and end to analytics under the setPagerName name, forwards
 * handler messages to onHandleMessage and manages an optional loading overlay with retry.
 */
package com.calvivio.yiwan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.dialog.DlgLoading;
import com.calvivio.yiwan.widget.LoadingLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    public MyHandler mHandler;

    /**
     * Holds the fragment only weakly, so pending messages do not keep it alive; messages that
     * arrive after it is collected are dropped. The boolean returned by onHandleMessage is ignored
     * here.
     */
    public static class MyHandler extends Handler {

        private WeakReference<BaseFragment> fragmentRef;

        public MyHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().onHandleMessage(msg);
            }
        }

    }

    protected void onViewReady(View view) {

    }

    private View rootView;
    protected List<BaseFragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();
    protected ArrayList<View> tabViews = new ArrayList<>();
    /**
     * -1 means no tab is selected yet; selectPendingTab relies on this to choose tab 0 by default.
     */
    protected int selectedIndex = -1;
    /**
     * False by default. onSaveInstanceState always stores true and onCreate reads it back, so a
     * restored fragment loads on its next resume without waiting to be shown.
     */
    public boolean mIsAllowedPreload = false;
    /**
     * hasShowed and hasCreateView together gate the first load: loadData runs once both are true,
     * from whichever of lazyLoadData or onCreateView happens second.
     */
    private boolean hasShowed = false;
    private boolean hasCreateView = false;
    protected boolean firstResume = true;
    private BaseFragmentAction fragmentAction;

    protected DlgLoading loadingDialog;
    protected LoadingLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsAllowedPreload = savedInstanceState.getBoolean("mIsAllowedPreload", true);
        }
        mHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and returned again on later calls, so initView and the
        // other setup hooks run only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            onInflated(rootView);
            initView(rootView);
            if (fragmentAction != null) {
                fragmentAction.onCreateViewSuccess(rootView);
            }
            onViewReady(rootView);
            // If lazyLoadData was called before the view existed, it only set hasShowed, so the
            // deferred first load happens here.
            if (!hasCreateView) {
                hasCreateView = true;
                boolean canLoadData = true;
                if (canLoadData && hasShowed) {
                    loadData(getContext());
                }
            }
        }
        return rootView;
    }

    protected void onInflated(View v) {
    }

    /**
     * Called when this fragment's tab is selected. It loads at most once; later calls do nothing
     * unless setHasShowed(false) resets the flag. If the view is not created yet, the load waits
     * for onCreateView.
     */
    public void lazyLoadData(Context context) {
        if (!hasShowed) {
            hasShowed = true;
            boolean canLoadData = true;
            if (!canLoadData || !hasCreateView) {
                return;
            }
            loadData(getContext());
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);


    @Override
    public void onDestroy() {
        super.onDestroy();
        clearChildFragments();
        dismissLoadingDialog();
        // Pending messages are removed and the handler is nulled, so any later use of mHandler
        // needs a null check.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.closeDlg();
            loadingDialog = null;
        }
    }

    /**
     * 添加tab View
     */
    protected void addTabViews(View... view) {
        for (int i = 0; i < view.length; i++) {
            tabViews.add(view[i]);
        }
    }

    /**
     * 设置选中/未选中状态
     */
    protected void setSelected(boolean isSelect, int position) {
        // A position outside tabViews, or one holding null, is ignored without error.
        if (tabViews.size() > position && tabViews.get(position) != null) {
            tabViews.get(position).setSelected(isSelect);
        }
    }


    protected void clearChildFragments() {
        try {
            // Reads the child FragmentManager's mAdded field by reflection and calls clear() on
            // it. getDeclaredField searches only the exact runtime class, so if the field is
            // missing the exception is swallowed and nothing is cleared.
            Field childFField = getChildFragmentManager().getClass().getDeclaredField("mAdded");
            childFField.setAccessible(true);
            Object fragmentsList = childFField.get(getChildFragmentManager());
            if (fragmentsList != null) {
                Method clearMethod = fragmentsList.getClass().getMethod("clear", new Class[0]);
                clearMethod.invoke(fragmentsList, new Object[0]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 返回页面名称，用于页面统计
     */
    public abstract String setPagerName();

    @Override
    public void onResume() {
        super.onResume();
        String pagerName = setPagerName();
        // A null or empty name skips the analytics call; onPause uses the same name, so start and
        // end calls pair up.
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageStart(pagerName);
        }
        // Runs only if nothing has loaded yet, so it cannot repeat a load already done by
        // lazyLoadData or onCreateView.
        if (!hasShowed && mIsAllowedPreload) {
            hasShowed = true;
            loadData(getContext());
        }
        // Runs on every resume, so an intent passed through setIntent takes effect the next time
        // the fragment resumes.
        selectPendingTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        String pagerName = setPagerName();
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageEnd(pagerName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("mIsAllowedPreload", true);
        }
    }

    /**
     * Activity预设选中某个TAB
     */
    private void selectPendingTab() {
        // A requested tab is consumed only when it is in range. An out-of-range extra is kept and
        // nothing is selected. Without the extra, tab 0 is selected only while no tab is selected yet.
        if (fragments.size() > 0 && intent != null && intent.hasExtra("main_sub_tab")) {
            int pos = intent.getIntExtra("main_sub_tab", 0);
            if (fragments.size() > pos && pos >= 0) {
                selectTab(pos);
                intent = null;
            }
        } else if (fragments.size() > 0 && selectedIndex == -1) {
            selectTab(0);
        }
    }

    /**
     * 子Fragment可重写此方法处理消息
     *
     * @return 如果处理了消息 true；没有处理消息或者不知道如何处理这条消息 false
     */
    protected boolean onHandleMessage(Message message) {
        return false;
    }

    /**
     * 加载数据
     */
    public abstract void loadData(Context context);

    public void selectTab(int position) {
        // Example: with tab 1 selected, selectTab(3) deselects 1, selects 3 and stores 3; a second
        // selectTab(3) returns at once. Subclass setSelected overrides do the actual switching.
        if (position == selectedIndex) return;
        if (selectedIndex == -1) {
            setSelected(true, position);
            selectedIndex = position;
        } else {
            setSelected(false, selectedIndex);
            setSelected(true, position);
            selectedIndex = position;
        }
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }

    public boolean isHasCreateView() {
        return hasCreateView;
    }

    public void setBaseFragmentAction(BaseFragmentAction fragmentAction) {
        this.fragmentAction = fragmentAction;
    }

    public interface BaseFragmentAction {
        void onCreateViewSuccess(View rootView);
    }

    /**
     * Set by the host through setIntent. Its main_sub_tab extra names the tab to open, and the
     * intent is cleared once that tab is applied.
     */
    protected Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * 添加加载布局
     */
    public void addLoadingView(View root, int viewID) {
        // root must be a ViewGroup and viewID must name a FrameLayout inside it. The overlay is
        // added as that container's last child, and its failure callback calls retryLoad.
        loadingLayout = (LoadingLayout) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, (ViewGroup) root, false);
        FrameLayout content = root.findViewById(viewID);
        content.addView(loadingLayout);
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                retryLoad();
            }
        });
    }

    /**
     * 加载失败重试
     */
    protected void retryLoad() {

    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }

    }

    /**
     * 展示加载框
     */
    protected void showLoading() {
        // Unlike hideLoading and showNoData, this method and showLoadFail do not check for null,
        // so addLoadingView must run first.
        loadingLayout.showLoading();
    }

    /**
     * 展示加载失败
     */
    public void showLoadFail() {
        loadingLayout.showLoadFail();
    }

    /**
     * 展示无数据
     */
    public void showNoData(String string) {
        if (loadingLayout != null) {
            loadingLayout.showNodata(string, 0);
        }
    }

}
