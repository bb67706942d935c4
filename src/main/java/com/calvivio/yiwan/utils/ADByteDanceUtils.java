package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * 穿山甲 banner / 信息流广告。
 * 本构建没有接入穿山甲的 banner 与信息流广告（SDK 替身只提供开屏），所以每次请求都按“无广告”处理：
 * 清空广告容器，并在主线程通过监听回调广告状态 false，调用方据此走自己的无广告分支。
 */
public class ADByteDanceUtils {

    /**
     * banner 广告
     *
     * @param width  广告宽度 dp
     * @param height 广告高度 dp
     */
    public void showBannerAd(Activity activity, ViewGroup container, String codeId, float width, float height) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 信息流广告，不关心广告状态
     */
    public static void showXinXiLiuAd(Activity activity, String codeId, ViewGroup container, float width, float height) {
        showXinXiLiuAd(activity, codeId, container, width, height, null);
    }

    /**
     * 信息流广告
     *
     * @param width    广告宽度 dp
     * @param height   广告高度 dp
     * @param listener 广告展示时回调 true，无广告/关闭时回调 false
     */
    public static void showXinXiLiuAd(Activity activity, String codeId, ViewGroup container, float width, float height,
                                      final OnAdStateChangeListener listener) {
        if (container != null) {
            container.removeAllViews();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdStateChange(false);
                }
            });
        }
    }

    public interface OnAdStateChangeListener {
        void onAdStateChange(boolean state);
    }
}
