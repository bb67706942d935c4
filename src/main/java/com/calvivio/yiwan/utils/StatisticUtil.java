/*
 * Counts app events on the device. Every public method maps its arguments onto record, which joins
 * an event name and labels into a key such as "HomePage|banner", logs it, and adds one to that
 * key's counter in the "statistics" preferences file. record is synchronized on the class, so two
 * threads cannot both read the same old count and write back the same incremented value.
 * requestMessageCount is the one method that also posts a ProtocolMessageStatistics request after
 * counting. countGamePlatform and countGameType pass no context and rely on the application-wide
 * one.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.protocol.ProtocolMessageStatistics;

/**
 * 点击/展示统计。只在本地记录(不联网)：每个事件写一条日志，
 * 并在 statistics 配置文件里按 "事件|标签..." 累加次数。
 */
public class StatisticUtil {

    private static final String TAG = "StatisticUtil";
    /**
     * Preferences file holding one int counter per event key. In this class only record reads or
     * writes it.
     */
    private static final String PREFS_NAME = "statistics";

    /**
     * 记录一次事件。context 为空时用应用上下文，仍为空时只写日志。
     */
    static synchronized void record(Context context, String event, String... labels) {
        // Key example: record(ctx, "GameDetailPage", "download", null) builds
        // "GameDetailPage|download|". A null label becomes an empty segment, so null and "" count
        // under the same key, and with no labels the key is the event name alone.
        StringBuilder key = new StringBuilder(event);
        for (String label : labels) {
            key.append('|').append(label == null ? "" : label);
        }
        Log.i(TAG, key.toString());
        // An activity context is reduced to its application context so no activity is held. A null
        // context falls back to the application-wide context, which may itself be null, and then
        // the event is only logged.
        Context appContext = context != null ? context.getApplicationContext() : HuiWanApplication.getAppContext();
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read, add one, write: the first occurrence stores 1, then 2, 3 and so on. apply writes
        // to disk in the background while the in-memory value is updated at once, so the next call
        // already reads the new count.
        prefs.edit().putInt(key.toString(), prefs.getInt(key.toString(), 0) + 1).apply();
    }

    /** 通用页面统计：page 为页面名，label 为点击项 */
    public static void generationAnalyse(Context context, String page, String label) {
        record(context, page, label);
    }

    public static void countGameDetailClick(Context context, String name, String value) {
        // With two labels the key looks like "GameDetailPage|name|value". Because value is part of
        // the key, each distinct value keeps its own counter.
        record(context, "GameDetailPage", name, value);
    }

    public static void countHomeClickUdplus(Context context, String name) {
        record(context, "HomePage", name);
    }

    public static void countMyFragment(Context context, String name) {
        record(context, "MyPage", name);
    }

    public static void countRankFragmentClick(Context context, String name) {
        record(context, "RankPage", name);
    }

    public static void countApplyRebateFragmentClick(Context context, String name) {
        record(context, "ApplyRebatePage", name);
    }

    public static void countTieZiDetailClick(Context context, String name, String value) {
        record(context, "TieZiDetailPage", name, value);
    }

    public static void countCommunityHomeClick(Context context, String name, String value) {
        record(context, "CommunityHomePage", name, value);
    }

    /** position 为广告位，name 为广告名 */
    public static void countAdShow(Context context, String position, String name) {
        record(context, "AdShow", position, name);
    }

    public static void countServiceCenterClick(Context context, String name, String value) {
        record(context, "ServiceCenterPage", name, value);
    }

    public static void countMainSpaceClick(Context context, String name) {
        record(context, "MainSpacePage", name);
    }

    public static void countLoginActivity(Context context, String name) {
        record(context, "LoginPage", name);
    }

    public static void countActivityFragmentClick(Context context, String name) {
        record(context, "ActivityPage", name);
    }

    public static void countSearchActivity(Context context, String name) {
        record(context, "SearchPage", name);
    }

    /** from 为专区名 */
    public static void countCommunityDetailClick(Context context, String from, String name) {
        record(context, "CommunityDetailPage", from, name);
    }

    public static void countApplyRebateChangeGameActivityClick(Context context, String name) {
        record(context, "ApplyRebateChangeGamePage", name);
    }

    /** gameType 为精选页的游戏类型 */
    public static void jingXuanClick(Context context, int gameType, String name) {
        // The int type becomes a label through String.valueOf: type 2 with name "x" gives
        // "JingXuanPage|2|x".
        record(context, "JingXuanPage", String.valueOf(gameType), name);
    }

    public static void countKaiFuKaiCeClick(Context context, String name) {
        record(context, "KaiFuKaiCePage", name);
    }

    public static void countPingLunHuiFuClick(Context context, String name, String value) {
        record(context, "PingLunHuiFuPage", name, value);
    }

    public static void countTieZiHuiFuClick(Context context, String name) {
        record(context, "TieZiHuiFuPage", name);
    }

    public static void countCommunitySearchClick(Context context, String name) {
        record(context, "CommunitySearchPage", name);
    }

    public static void countStartPageClick(Context context, String name) {
        record(context, "StartPage", name);
    }

    /** 通知消息第一次被阅读 */
    public static void requestMessageCount(Context context, String messageId) {
        // The local count comes first. Then a ProtocolMessageStatistics request is built with this
        // message id and a null third argument, and posted.
        record(context, "MessageRead", messageId);
        new ProtocolMessageStatistics(context, messageId, null).postRequest();
    }

    public static void countXiuGaiClick(Context context, String name) {
        record(context, "XiuGaiPage", name);
    }

    public static void countOnlineClick(Context context, String name) {
        record(context, "OnlinePage", name);
    }

    public static void countBtClick(Context context, String name) {
        record(context, "BtPage", name);
    }

    /** 登录成功，按登录方式统计 */
    public static void countLogin(Context context, UserInfoBean userInfo) {
        // A null user is still counted, under "Login|", rather than skipped.
        record(context, "Login", userInfo == null ? "" : userInfo.loginType);
    }

    /** 下载游戏的平台(cpType) */
    public static void countGamePlatform(int platform) {
        // No context is available here, so record falls back to the application context, for
        // example "DownloadPlatform|3" for platform 3.
        record(null, "DownloadPlatform", String.valueOf(platform));
    }

    /** 下载游戏的分类(cat_id) */
    public static void countGameType(int type) {
        record(null, "DownloadType", String.valueOf(type));
    }

    /** source 为发起下载的位置 */
    public static void countGameDownloadUdplus(Context context, BaseGameInfoBean bean, String source) {
        // A null bean counts under an empty game name, for example "GameDownload||home" for source
        // "home".
        record(context, "GameDownload", bean == null ? "" : bean.gameName, source);
    }
}
