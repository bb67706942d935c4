/*
 * Thin wrappers that turn page and click events into StatisticUtil.record calls. Each method fixes
 * the first argument as a category string and passes the event name, id or title after it.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;

import com.calvivio.yiwan.bean.UserInfoBean;

/**
 * 页面事件统计，与 StatisticUtil 一样只在本地记录
 */
public class EventTracker {

    public static void onLogin(Context context, UserInfoBean userInfo) {
        // A null user is still recorded, with an empty login type, rather than skipped.
        StatisticUtil.record(context, "Login", userInfo == null ? "" : userInfo.loginType);
    }

    /** 分类页标签点击 */
    public static void onEvent(Context context, String name) {
        StatisticUtil.record(context, "ClassifyPage", name);
    }

    public static void onKaiFuKaiCeEvent(Context context, String name) {
        StatisticUtil.record(context, "KaiFuKaiCePage", name);
    }

    /** 按编号记录的事件，例如抽奖弹窗 */
    public static void trackEvent(Context context, int eventId) {
        // The id is stored as its decimal string, so id 12 and the name "12" produce identical
        // records.
        StatisticUtil.record(context, "Event", String.valueOf(eventId));
    }

    public static void trackEvent(Context context, String name) {
        StatisticUtil.record(context, "Event", name);
    }

    public static void trackEventWithTitle(Context context, String name, String title) {
        StatisticUtil.record(context, "Event", name, title);
    }

    public static void trackLabel(Context context, String label) {
        StatisticUtil.record(context, "Label", label);
    }

    public static void trackClick(Context context, String name) {
        StatisticUtil.record(context, "Click", name);
    }
}
