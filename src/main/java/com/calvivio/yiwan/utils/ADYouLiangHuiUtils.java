/*
 * Starts a splash ad with the ad SDK's SplashAD and a fixed fetch timeout, with no state kept
 * between calls.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * 优量汇开屏广告：拉取后展示在容器里，结果（含无广告 onNoAD）通过 listener 返回。
 */
public class ADYouLiangHuiUtils {

    /** 拉取广告的超时，毫秒 */
    private static final int FETCH_DELAY = 3000;

    /**
     * @param container     开屏广告容器
     * @param skipContainer 自定义跳过按钮，可为 null
     */
    public static void showKaiPingAd(Activity activity, ViewGroup container, View skipContainer, String posId,
                                     final SplashADListener listener) {
        // A null listener returns before any SplashAD is created, so no ad is fetched.
        if (listener == null) {
            return;
        }
        // The SplashAD object is not kept. fetchAndShowIn both loads and shows into the container,
        // and every outcome is reported to the listener.
        new SplashAD(activity, skipContainer, posId, listener, FETCH_DELAY).fetchAndShowIn(container);
    }
}
