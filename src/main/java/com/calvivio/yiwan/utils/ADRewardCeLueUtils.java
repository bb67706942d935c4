/*
 * Shows one rewarded video, choosing between two ad SDKs by daily counters kept in preferences. If
 * the first choice reports an error, it falls back once to the other SDK. showRewardAD asks
 * isPartnerTurn for the first choice and starts that SDK's loader with a Runnable that starts the
 * other one. The fallback loader gets a null Runnable, so a second failure ends in noAd. Both
 * loaders report to the same OnRewardAdCompleteListener.
 */
package com.calvivio.yiwan.utils;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.protocol.ProtocolAdChance;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 激励视频广告策略：codeId 是穿山甲的广告位，backupCodeId 是优量汇的广告位。
 * 按 ProtocolAdChance 存下的每日次数（partner_times 次穿山甲、adnet_times 次优量汇，轮流）决定先加载哪个，
 * 先加载的出错时换另一个。奖励验证结果通过 onComplete 返回，广告关闭（或两个广告位都没有广告）时回调 onClose()。
 */
public class ADRewardCeLueUtils {

    /**
     * isPartnerTurn runs once per request and raises the chosen SDK's count even when that SDK
     * then fails and the other one shows the ad.
     */
    public static void showRewardAD(final Activity activity, final String codeId, final String backupCodeId,
                                    final OnRewardAdCompleteListener listener) {
        if (isPartnerTurn()) {
            showPartnerRewardAD(activity, codeId, new Runnable() {
                @Override
                public void run() {
                    // The fallback gets a null Runnable, so it cannot hand control back to the
                    // first SDK.
                    showAdNetRewardAD(activity, backupCodeId, null, listener);
                }
            }, listener);
        } else {
            showAdNetRewardAD(activity, backupCodeId, new Runnable() {
                @Override
                public void run() {
                    // Mirror of the branch above: the second SDK is tried first, and the first SDK
                    // is the single fallback.
                    showPartnerRewardAD(activity, codeId, null, listener);
                }
            }, listener);
        }
    }

    /**
     * Same rule as the splash of PoJieSplashActivity: with either quota 0 there is no alternation
     * (Pangle only when its quota is the nonzero one); otherwise Pangle until its count reaches its
     * quota, then GDT until its own, then both counts restart. Counts restart every day, and the
     * chosen network's count is raised here.
     */
    private static boolean isPartnerTurn() {
        // Quotas, counts and the last reset day all live in preferences under ProtocolAdChance
        // keys, so the rotation carries over between app launches.
        PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        String today = CommonHelper.formatTimeYMD(System.currentTimeMillis(), true);
        // The stored day is compared with today's "yyyy-MM-dd". On a new day, or when no day is
        // stored yet, both counts go to 0 before the choice is made.
        if (!today.equals(preferenceWrapper.getStringValue(ProtocolAdChance.OPRATE_CELUE_TIME, ""))) {
            preferenceWrapper.setIntValueAndCommit(ProtocolAdChance.CHAN_SHAN_JIA_CURRENT, 0);
            preferenceWrapper.setIntValueAndCommit(ProtocolAdChance.YOU_LAING_HUI_CURRENT, 0);
            preferenceWrapper.setStringValueAndCommit(ProtocolAdChance.OPRATE_CELUE_TIME, today);
        }
        int partnerTimes = preferenceWrapper.getIntValue(ProtocolAdChance.CHAN_SHAN_JIA, 0);
        int adnetTimes = preferenceWrapper.getIntValue(ProtocolAdChance.YOU_LIANG_HUI, 0);
        int partnerCurrent = preferenceWrapper.getIntValue(ProtocolAdChance.CHAN_SHAN_JIA_CURRENT, 0);
        int adnetCurrent = preferenceWrapper.getIntValue(ProtocolAdChance.YOU_LAING_HUI_CURRENT, 0);
        boolean partner;
        // Examples: CHAN_SHAN_JIA 3 with YOU_LIANG_HUI 0 always picks the first SDK. With both
        // quotas 0, the second SDK is always picked, and only its count keeps growing.
        if (partnerTimes == 0 || adnetTimes == 0) {
            partner = partnerTimes != 0;
        } else if (partnerCurrent < partnerTimes) {
            partner = true;
        } else if (adnetCurrent < adnetTimes) {
            partner = false;
        } else {
            // Both quotas are used up. The second count is cleared, and the local first count is
            // reset so the write below stores 1. Example with quotas 2 and 1: counts (0,0), (1,0),
            // (2,0) and (2,1) give first, first, second, then a reset to first with (1,0), so the
            // sequence repeats first, first, second.
            partnerCurrent = 0;
            preferenceWrapper.setIntValueAndCommit(ProtocolAdChance.YOU_LAING_HUI_CURRENT, 0);
            partner = true;
        }
        // The count is written before any ad loads, so a failed load still uses up that SDK's
        // turn.
        if (partner) {
            preferenceWrapper.setIntValueAndCommit(ProtocolAdChance.CHAN_SHAN_JIA_CURRENT, partnerCurrent + 1);
        } else {
            preferenceWrapper.setIntValueAndCommit(ProtocolAdChance.YOU_LAING_HUI_CURRENT, adnetCurrent + 1);
        }
        return partner;
    }

    /**
     * 穿山甲激励视频；没有广告时执行 onNoAd（为 null 时提示用户并回调 onClose()）
     */
    private static void showPartnerRewardAD(final Activity activity, String codeId, final Runnable onNoAd,
                                            final OnRewardAdCompleteListener listener) {
        // Requests a single ad with deep links allowed; the ad is shown as soon as
        // onRewardVideoAdLoad delivers it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped. noAd either starts the fallback SDK or
                // ends the request with a toast and onClose.
                noAd(activity, onNoAd, listener);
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

                    // Closing is reported on its own, so a caller that gets a reward sees both an
                    // onComplete call and an onClose call.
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

                    // The SDK's verify flag is passed through; rewardAmount and rewardName are
                    // ignored.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (listener != null) {
                            listener.onComplete(rewardVerify);
                        }
                    }

                    // A skipped video is reported as no reward.
                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                });
                // If the activity is null or already finishing, the loaded ad is not shown.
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
     * 优量汇激励视频；没有广告时执行 onNoAd（为 null 时提示用户并回调 onClose()）
     */
    private static void showAdNetRewardAD(final Activity activity, String posId, final Runnable onNoAd,
                                          final OnRewardAdCompleteListener listener) {
        // A one-element array lets the anonymous listener reach the RewardVideoAD that is still
        // being constructed, because onADLoad needs it to call showAD.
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

            // Any reward callback counts as verified; the map contents are not read.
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

            // Same fallback rule as the other SDK's onError: the Runnable runs if present,
            // otherwise noAd ends the request.
            @Override
            public void onError(AdError error) {
                noAd(activity, onNoAd, listener);
            }
        });
        // loadAD runs only after the array slot is filled, so rewardVideoAD[0] is set before
        // onADLoad can read it.
        rewardVideoAD[0].loadAD();
    }

    /**
     * 换另一个广告位；两个都没有广告时提示用户并回调 onClose()，不回调 onComplete，所以不会发放奖励。
     */
    private static void noAd(Activity activity, Runnable onNoAd, OnRewardAdCompleteListener listener) {
        // A non-null Runnable marks a first attempt. Control passes to the other SDK, and nothing
        // is reported yet.
        if (onNoAd != null) {
            onNoAd.run();
            return;
        }
        // The toast is skipped when the activity is null or finishing, but onClose is still
        // delivered.
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.showShortToast(activity, "暂无广告，请稍后再试");
        }
        if (listener != null) {
            listener.onClose();
        }
    }
}
