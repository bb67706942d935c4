/*
 * Status bar helpers. setStatusBarMode makes the status bar transparent, lets content draw beneath
 * it and picks light or dark icons. getStatusBarHeight1 returns the bar's height in pixels. The
 * two methods share no state.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    /**
     * 让内容延伸到透明状态栏下面。darkText 为 true 时状态栏用深色图标/文字(浅色背景页面)，
     * false 时用浅色图标/文字。
     */
    public static void setStatusBarMode(Activity activity, boolean darkText) {
        // Below Lollipop the window has no setStatusBarColor, so nothing is changed.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the window
        // ignores the colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
        // insets steady when system bars hide or show.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons need API 23. On API 21 and 22 darkText has no effect and the icons stay
        // light.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 状态栏高度(px)，取系统 dimen status_bar_height，取不到时按 25dp 计算
     */
    public static int getStatusBarHeight1(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // Fallback of 25 dp rounded to the nearest pixel: density 3.0 gives 75 px, and density 1.5
        // gives 37.5 + 0.5, which is 38 px.
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
