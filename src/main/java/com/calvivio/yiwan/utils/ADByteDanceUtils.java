/*
 * Loads one template-rendered ad through the ad SDK, renders it and puts the rendered view into
 * the caller's container. Banner and feed requests differ only in the SDK load call. Both use the
 * same one-ad slot from buildSlot and hand every callback to an ExpressAdLoader, which holds the
 * activity, the container and an optional state listener. Load errors, an empty result and render
 * failures all go through ExpressAdLoader.onError.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲 banner / 信息流（模板渲染）广告：加载后渲染，渲染成功的广告视图放进容器；
 * 无广告或渲染失败时清空容器。
 */
public class ADByteDanceUtils {

    /**
     * banner 广告
     *
     * @param width  广告宽度 dp
     * @param height 广告高度 dp
     */
    public void showBannerAd(Activity activity, ViewGroup container, String codeId, float width, float height) {
        // A null activity or container returns before any load, and nothing is reported.
        if (activity == null || container == null) {
            return;
        }
        // The banner path passes no listener, so its outcome shows only in the container.
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(buildSlot(codeId, width, height),
                new ExpressAdLoader(activity, container, null));
    }

    /**
     * 信息流广告，不关心广告状态
     */
    public static void showXinXiLiuAd(Activity activity, String codeId, ViewGroup container, float width, float height) {
        // Same as the six-argument form with a null listener.
        showXinXiLiuAd(activity, codeId, container, width, height, null);
    }

    /**
     * 信息流广告
     *
     * @param width    广告宽度 dp
     * @param height   广告高度 dp
     * @param listener 广告展示时回调 true，无广告/渲染失败时回调 false
     */
    public static void showXinXiLiuAd(Activity activity, String codeId, ViewGroup container, float width, float height,
                                      final OnAdStateChangeListener listener) {
        if (activity == null || container == null) {
            return;
        }
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(buildSlot(codeId, width, height),
                new ExpressAdLoader(activity, container, listener));
    }

    /**
     * width and height are the accepted template size in dp. Only one ad is requested, so the
     * loader uses the first item of the list.
     */
    private static AdSlot buildSlot(String codeId, float width, float height) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
    }

    /**
     * 加载第一条广告并渲染，渲染成功后放进容器
     */
    private static class ExpressAdLoader implements TTAdNative.NativeExpressAdListener {
        /**
         * Kept until the SDK calls back; onRenderSuccess checks it so that no view is added for a
         * finishing screen.
         */
        private final Activity activity;
        private final ViewGroup container;
        private final OnAdStateChangeListener listener;

        ExpressAdLoader(Activity activity, ViewGroup container, OnAdStateChangeListener listener) {
            this.activity = activity;
            this.container = container;
            this.listener = listener;
        }

        /**
         * The code and message are ignored. Any failure empties the container, including an ad
         * shown by an earlier call, then reports false.
         */
        @Override
        public void onError(int code, String message) {
            container.removeAllViews();
            report(false);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty or null list takes the same path as a load error: the container is cleared
            // and false is reported.
            if (ads == null || ads.isEmpty()) {
                onError(0, "no ad");
                return;
            }
            final TTNativeExpressAd ad = ads.get(0);
            // The interaction listener is attached before render is called, so the render outcome
            // is handled by the callbacks below.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    // The failed ad is destroyed before the shared error path clears the
                    // container.
                    ad.destroy();
                    ExpressAdLoader.this.onError(code, message);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // When the screen is finishing, the ad is destroyed and nothing is reported,
                    // so the listener gets neither true nor false in this case.
                    if (activity.isFinishing()) {
                        ad.destroy();
                        return;
                    }
                    // Anything already in the container is removed, so the new ad view replaces it
                    // instead of being stacked.
                    container.removeAllViews();
                    container.addView(view);
                    report(true);
                }
            });
            ad.render();
        }

        /**
         * true means the ad view was just added; false means the container was emptied.
         */
        private void report(boolean state) {
            if (listener != null) {
                listener.onAdStateChange(state);
            }
        }
    }

    public interface OnAdStateChangeListener {
        void onAdStateChange(boolean state);
    }
}
