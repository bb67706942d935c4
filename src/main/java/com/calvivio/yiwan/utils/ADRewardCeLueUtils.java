package com.calvivio.yiwan.utils;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 激励视频广告：先加载主广告位（穿山甲），出错时换备用广告位（优量汇）。
 * 奖励验证结果通过 onComplete 返回，广告关闭（或两个广告位都没有广告）时回调 onClose()。
 */
public class ADRewardCeLueUtils {

    public static void showRewardAD(final Activity activity, String codeId, final String backupCodeId,
                                    final OnRewardAdCompleteListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                showBackupRewardAD(activity, backupCodeId, listener);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (listener != null) {
                            listener.onComplete(rewardVerify);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                });
                if (activity != null && !activity.isFinishing()) {
                    ad.showRewardVideoAd(activity);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * 备用广告位；也没有广告时提示用户并回调 onClose()，不回调 onComplete，所以不会发放奖励。
     */
    private static void showBackupRewardAD(final Activity activity, String posId, final OnRewardAdCompleteListener listener) {
        final RewardVideoAD[] rewardVideoAD = new RewardVideoAD[1];
        rewardVideoAD[0] = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (activity != null && !activity.isFinishing()) {
                    rewardVideoAD[0].showAD(activity);
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(AdError error) {
                if (activity != null && !activity.isFinishing()) {
                    ToastUtils.showShortToast(activity, "暂无广告，请稍后再试");
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        rewardVideoAD[0].loadAD();
    }
}
