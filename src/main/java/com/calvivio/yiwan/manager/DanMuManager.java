package com.calvivio.yiwan.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.widget.DanmakuLayout;
import com.calvivio.yiwan.widget.ExToast;

import java.util.ArrayList;

/**
 * Singleton holding one danmaku layout, shown as a popup window, a toast, or a view added to an
 * activity. danmakuLayout points at whichever was shown last. Each is dropped when the activity
 * it was built from is destroyed.
 */
public class DanMuManager {

    private DanmakuLayout danmakuLayout;
    private DanmakuLayout toastLayout;
    private PopupWindow popupWindow;
    public ExToast exToast;

    public interface OnReceiveDanMuListener {
        void onReceiveDanMu(String danMuStr);
    }

    private ArrayList<OnReceiveDanMuListener> listeners = new ArrayList<>();

    private static DanMuManager instance;

    public static synchronized DanMuManager getInstance() {
        if (instance == null) {
            instance = new DanMuManager();
        }
        return instance;
    }


    public void addDamMuPopupwindowView(Context mContext, View mView) {
        // The popup is built once and reused until its activity is destroyed, so the first call's
        // context and size stay in effect.
        // Its height is the screen minus the status bar, and it sits just below the bar: a 1920
        // screen with a 72 bar gives 1848 at y=72.
        if (popupWindow == null) {
            danmakuLayout = (DanmakuLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.danmu_layout);
            popupWindow = new PopupWindow(danmakuLayout, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.screenHeight(mContext) - DisplayUtils.getStatusBarHeight(mContext));
            releaseOnDestroy(mContext, danmakuLayout);
        }
        danmakuLayout = (DanmakuLayout) popupWindow.getContentView();
        popupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, 0, DisplayUtils.getStatusBarHeight(mContext));
    }

    public void addDanMuToastView(Activity mContext) {
        if (exToast == null) {
            exToast = ExToast.makeText(mContext, "", Toast.LENGTH_SHORT);
            toastLayout = (DanmakuLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.danmu_layout);
            exToast.setView(toastLayout);
            exToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
            releaseOnDestroy(mContext, toastLayout);
        }
        danmakuLayout = toastLayout;
        exToast.show();
    }

    public void addDamMuPopupwindowView(Context mContext, View mView, int bgcolor) {
        // If a popup already exists from the other overload, its size is kept and only the
        // background is changed.
        if (popupWindow == null) {
            danmakuLayout = (DanmakuLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.danmu_layout);
            popupWindow = new PopupWindow(danmakuLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            releaseOnDestroy(mContext, danmakuLayout);
        }
        danmakuLayout = (DanmakuLayout) popupWindow.getContentView();
        if (danmakuLayout != null) {
            danmakuLayout.setDanmakuViewBackground(bgcolor);
        }
        popupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, 0, DisplayUtils.getStatusBarHeight(mContext));
    }

    public void addDanMuView(Activity mContext) {
        // A new layout is inflated and added on every call; views added by earlier calls stay
        // attached.
        danmakuLayout = (DanmakuLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.danmu_layout);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext.getWindow().addContentView(danmakuLayout, lp);
        releaseOnDestroy(mContext, danmakuLayout);
    }

    /**
     * Once the activity is destroyed, the popup, toast or layout built from it is let go, so the
     * next add call builds a new one from its own activity.
     */
    private void releaseOnDestroy(Context context, final DanmakuLayout layout) {
        ExitActivityObserver.getInst().addExitActivityObserverAction(context, new ExitActivityObserver.ExitActivityObserverAction() {
            @Override
            public void onActivityDestory() {
                if (popupWindow != null && popupWindow.getContentView() == layout) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                if (toastLayout == layout) {
                    destroyDanMuToastView();
                }
                if (danmakuLayout == layout) {
                    danmakuLayout = null;
                }
            }
        });
    }

    public void setDanmakuLayoutBackground(int bgcolor) {
        if (danmakuLayout != null) {
            danmakuLayout.setDanmakuViewBackground(bgcolor);
        }
    }

    public void setGoneDanMuView() {
        if (danmakuLayout != null) {
            danmakuLayout.setVisibility(View.GONE);
        }
    }

    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // After this, the background and visibility setters do nothing until a layout is set
        // again. The popup object itself is kept and shown again by the next add call, until its
        // activity is destroyed.
        danmakuLayout = null;
    }

    public void destroyDanMuToastView() {
        if (exToast != null) {
            exToast.hide();
            // Dropping the toast makes the next addDanMuToastView build a new one;
            // removeDanMuToastView only hides it.
            exToast = null;
        }
        if (danmakuLayout == toastLayout) {
            danmakuLayout = null;
        }
        toastLayout = null;
    }

    public void removeDanMuToastView() {
        if (exToast != null) {
            exToast.hide();
        }
    }

    public void registerDanMuListener(OnReceiveDanMuListener m) {
        // Duplicates are ignored, and listeners are held until unregistered.
        if (!listeners.contains(m)) {
            listeners.add(m);
        }
    }

    public void unregisterDanMuListener(OnReceiveDanMuListener m) {
        listeners.remove(m);
    }

    public void notifyReceivedDanMu(String danMuStr) {
        // Null or empty strings are not delivered. Registering or unregistering from inside a
        // callback would change the list during iteration and throw
        // ConcurrentModificationException.
        if (!TextUtils.isEmpty(danMuStr)) {
            for (OnReceiveDanMuListener l : listeners) {
                if (l != null) {
                    l.onReceiveDanMu(danMuStr);
                }
            }
        }
    }

    public void onPause() {
        // Only hides the toast and keeps it, so it can be shown again.
        if (exToast != null && exToast.getIsShow()) {
            removeDanMuToastView();
        }
    }

}
