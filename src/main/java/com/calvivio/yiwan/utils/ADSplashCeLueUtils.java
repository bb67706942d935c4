/*
 * Single entry point for the splash-screen ad; it forwards straight to
 * ADYouLiangHuiUtils.showKaiPingAd. appId is accepted but not passed on, and posId, container,
 * skipView and listener go through unchanged.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashADListener;

/**
 * 启动页开屏广告策略：走优量汇开屏，结果（含无广告 onNoAD）通过 listener 返回
 */
public class ADSplashCeLueUtils {

    public static void showSplashAD(Activity activity, String appId, String posId, ViewGroup container,
                                    View skipView, SplashADListener listener) {
        ADYouLiangHuiUtils.showKaiPingAd(activity, container, skipView, posId, listener);
    }
}
