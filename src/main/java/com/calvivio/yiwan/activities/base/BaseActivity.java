package com.calvivio.yiwan.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calvivio.yiwan.dialog.DlgLoading;
import com.calvivio.yiwan.observer.ActivityDestroyObserver;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Root of the app's screens.
 * <p>
 * onCreate sets the layout from getLayoutId() (a subclass may give it as getContentLayoutRes()
 * or getContentLayoutId() instead), then runs the title hooks (initTitle, initTitleBar,
 * initActionBar), the view hooks (initView, initViews, setupViews), initData and finally
 * loadData. onDestroy runs releaseViews, releaseResources, release and onDestroy2, then tells the
 * exit observers so that views registered for this activity let go of it.
 * <p>
 * Page statistics use setPagerName(); an empty name is not counted.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Main-thread handler of this screen. */
    protected Handler mHandler = new ActivityHandler(this);

    private DlgLoading dlgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onContentReady();
        initTitle();
        initTitleBar();
        initActionBar();
        onBeforeInitView();
        initView();
        initViews();
        setupViews();
        onAfterInitView();
        initData();
        loadData();
    }

    /**
     * Layout of the screen, 0 for none.
     */
    protected int getLayoutId() {
        return getContentLayoutRes();
    }

    protected int getContentLayoutRes() {
        return getContentLayoutId();
    }

    protected int getContentLayoutId() {
        return 0;
    }

    // Hooks for the bases in this package, around the subclass hooks of onCreate.
    void onContentReady() {
    }

    void onBeforeInitView() {
    }

    void onAfterInitView() {
    }

    /** Messages sent to mHandler, for the bases in this package. */
    void onHandlerMessage(Message msg) {
    }

    protected void initTitle() {
    }

    protected void initTitleBar() {
    }

    protected void initActionBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    /**
     * Requests the screen's data. Runs once at the end of onCreate; subclasses call it again to
     * reload.
     */
    protected void loadData() {
    }

    protected void releaseViews() {
    }

    protected void releaseResources() {
    }

    protected void release() {
    }

    protected void onDestroy2() {
    }

    /**
     * Page name for the statistics; empty means the page is not counted.
     */
    public String setPagerName() {
        return "";
    }

    /**
     * Shows a modal loading dialog with the message; closeDlgLoading hides it.
     */
    public void showDloLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        closeDlgLoading();
        dlgLoading = DlgLoading.createDlg(this, msg);
        dlgLoading.showDlg();
    }

    public void closeDlgLoading() {
        if (dlgLoading != null) {
            dlgLoading.closeDlg();
            dlgLoading = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pagerName = setPagerName();
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageStart(pagerName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pagerName = setPagerName();
        if (!TextUtils.isEmpty(pagerName)) {
            MobclickAgent.onPageEnd(pagerName);
        }
    }

    @Override
    protected void onDestroy() {
        closeDlgLoading();
        mHandler.removeCallbacksAndMessages(null);
        releaseViews();
        releaseResources();
        release();
        onDestroy2();
        ExitActivityObserver.getInst().notifyActivityDestory(this);
        ActivityDestroyObserver.getInstance().notifyActivityDestroy(this);
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so a message still queued cannot keep a closed screen alive.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandlerMessage(msg);
            }
        }
    }
}
