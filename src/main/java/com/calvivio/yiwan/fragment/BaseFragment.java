/*
 * Serves as the shared base for the app's content fragments: it inflates the layout once, runs the
 * subclass view setup hooks in a fixed order and calls loadData a single time, when both the view
 * exists and the fragment has been marked as shown. The two flags hasCreateView and hasShowed can
 * be set in either order, and whichever comes second triggers the load. An optional LoadingLayout
 * shows loading, no-data and failure states and routes its retry action to retryLoad. onResume and
 * onPause report page start and end to Umeng analytics using setPagerName. onDestroy releases the
 * dialog, the handler's pending messages and the loading layout.
 */
package com.calvivio.yiwan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.dialog.CommonDialog;
import com.calvivio.yiwan.widget.LoadingLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseFragment extends Fragment {
    /**
     * When true, the first onResume loads data directly instead of waiting for lazyLoadData; after
     * a state restore it is always true, because onSaveInstanceState stores true.
     */
    public boolean mIsAllowedPreload = false;
    protected CommonDialog dialog;
    public FragmentHandler mHandler;

    protected LoadingLayout loadingLayout;
    /**
     * Set once loading has been requested for the "shown" side, by lazyLoadData, onResume or
     * setHasShowed, so that loadData does not run twice.
     */
    private boolean hasShowed = false;
    private boolean hasCreateView = false;
    /**
     * Kept across view recreation so that a later onCreateView returns the same view and skips the
     * init hooks.
     */
    private android.view.View contentView;
    private OnViewInflatedListener viewInflatedListener;

    //刷新数据
    protected void retryLoad() {

    }

    /**
     * 初始化Views
     */
    protected abstract void initView(View view);

    /**
     * Subclasses override this to receive FragmentHandler messages; the handler ignores the return
     * value.
     */
    protected boolean handleMessage2(Message msg) {
        return false;
    }

    /**
     * 填充loadingview
     */
    public void addLoadingView(View view, int id) {
        // The view is inflated against view's layout params but not attached here. The id must
        // name a FrameLayout inside view, or the cast below fails.
        loadingLayout = (LoadingLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, (ViewGroup) view, false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(id);
        frameLayout.addView(loadingLayout);
        // A tap on the failure state goes through retryLoad, which does nothing unless a subclass
        // overrides it.
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                retryLoad();
            }
        });
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    protected void beforeInitView(View view) {
    }

    protected void showNoData(String info) {
        if (loadingLayout != null) {
            loadingLayout.showNodata(info, 0);
        }
    }

    protected void clearChildFragments() {
        try {
            // Reads the child FragmentManager's private "mAdded" field by reflection and calls
            // clear() on it. Any exception, such as the field not existing on this FragmentManager
            // class, is swallowed, so the method simply has no effect.
            Field childFField = getChildFragmentManager().getClass().getDeclaredField("mAdded");
            childFField.setAccessible(true);

            Object obj = childFField.get(getChildFragmentManager());
            if (obj == null) {
                return;
            }
            Method cfMethod = obj.getClass().getMethod("clear");
            cfMethod.invoke(obj);
        } catch (Exception e) {

        }
    }

    protected void afterInitView(View view) {
    }

    /**
     * 显示正在加载界面
     */
    protected void showLoading() {
        loadingLayout.showLoading();
    }

    /**
     * 隐藏加载界面
     */
    protected void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    /**
     * 显示加载失败界面
     */
    protected void showLoadFail() {
        loadingLayout.showLoadFail();
    }

    void dismissDialog() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    public boolean isHasCreateView() {
        return hasCreateView;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    /**
     * The Context argument is not used; loadData receives getContext(). If the view already
     * exists, the load happens now; otherwise onCreateView starts it later because hasShowed is
     * already true.
     */
    public void lazyLoadData(Context context) {
        if (!hasShowed) {
            hasShowed = true;
            if (hasCreateView && hasShowed) {
                loadData(getContext());
            }
        }
    }

    public abstract void loadData(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value is always true, as written by onSaveInstanceState, so a recreated
            // fragment loads on its first resume.
            mIsAllowedPreload = savedInstanceState.getBoolean("mIsAllowedPreload", true);
        }
        mHandler = new FragmentHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the hooks run only once per instance. The order is beforeInitView,
        // initView, the listener, then afterInitView, so afterInitView sees views set up by the
        // earlier steps.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            beforeInitView(contentView);
            initView(contentView);
            if (viewInflatedListener != null) {
                viewInflatedListener.onInflated(contentView);
            }
            afterInitView(contentView);
            // This is the counterpart of lazyLoadData. If lazyLoadData ran before the view
            // existed, the load starts here.
            if (!hasCreateView) {
                hasCreateView = true;
                if (hasCreateView && hasShowed) {
                    loadData(getContext());
                }
            }
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearChildFragments();
        dismissDialog();
        if (null != mHandler) {
            // Passing null removes every pending callback and message, so nothing reaches
            // handleMessage2 after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty or null page name turns off analytics for this fragment in both onPause and
        // onResume.
        String pagerName = setPagerName();
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageEnd(pagerName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String pagerName = setPagerName();
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageStart(pagerName);
        }
        // Only the first resume with preload allowed loads, and it does not check hasCreateView.
        if (!hasShowed && mIsAllowedPreload) {
            hasShowed = true;
            loadData(getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("mIsAllowedPreload", true);
        }
    }

    public void setBaseFragmentAction(OnViewInflatedListener viewInflatedListener) {
        this.viewInflatedListener = viewInflatedListener;
    }

    public interface OnViewInflatedListener {
        void onInflated(View view);
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment reachable;
     * messages arriving after it is collected are dropped.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().handleMessage2(msg);
        }
    }

    public abstract String setPagerName();
}
