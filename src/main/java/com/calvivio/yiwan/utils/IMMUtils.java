/*
 * Shows and hides the soft keyboard through the system InputMethodManager, and does nothing when
 * any argument is null. The Activity overloads take the currently focused view and pass it to the
 * Context-plus-View overloads. When nothing has focus, showing falls back to a state toggle, and
 * hiding uses the window's decor view instead.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class IMMUtils {

    private static InputMethodManager getIMM(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method serves the focused view, and showing
        // for an unfocused view may have no effect.
        view.requestFocus();
        InputMethodManager imm = getIMM(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = getIMM(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 对当前获得焦点的控件弹出软键盘；没有焦点控件时切换软键盘状态
     */
    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showSoftInput(activity, focus);
        } else {
            InputMethodManager imm = getIMM(activity);
            if (imm != null) {
                // With no focused view to target, the keyboard state is toggled rather than shown,
                // so the result depends on whether the keyboard is already up.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * 收起 activity 窗口的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // The decor view belongs to the same window, so its token still lets the keyboard be
            // hidden when no view holds focus.
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, focus);
    }
}
