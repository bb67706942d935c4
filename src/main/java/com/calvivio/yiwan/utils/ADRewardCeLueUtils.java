package com.calvivio.yiwan.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;

/**
 * 激励视频广告（主广告位失败时换备用广告位）。
 * 本构建没有接入激励视频，两个广告位都没有广告：提示用户后在主线程回调 onClose()，
 * 不回调 onComplete，所以不会发放观看视频的奖励。
 */
public class ADRewardCeLueUtils {

    public static void showRewardAD(final Activity activity, String codeId, String backupCodeId,
                                    final OnRewardAdCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    ToastUtils.showShortToast(activity, "暂无广告，请稍后再试");
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
}
