package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 优量汇开屏广告。
 * 本构建没有优量汇广告服务，每次请求都在主线程回调 onNoAD，调用方继续进入 App。
 */
public class ADYouLiangHuiUtils {

    /** 优量汇“无广告填充”错误码 */
    private static final int ERROR_NO_AD = 5004;

    /**
     * @param container     开屏广告容器
     * @param skipContainer 自定义跳过按钮，可为 null
     */
    public static void showKaiPingAd(Activity activity, ViewGroup container, View skipContainer, String posId,
                                     final SplashADListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(ERROR_NO_AD, "no ad"));
            }
        });
    }
}
