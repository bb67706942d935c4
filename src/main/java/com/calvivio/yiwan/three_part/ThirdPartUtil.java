package com.calvivio.yiwan.three_part;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.weibo.WBShareActivity;
import com.calvivio.yiwan.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

/**
 * 第三方分享（QQ、QQ空间、微信、微博）。
 * 本构建没有接入 QQ / 微信 / 微博的分享 SDK：
 * QQ 与 QQ 空间直接提示不可用并回调 onFail；
 * 微信、微博的结果本来由 WXEntryActivity / WBShareActivity 回传，这里照样打开这两个页面，由它们提示不可用并回调失败。
 */
public class ThirdPartUtil {

    private static ThirdPartUtil instance;

    private ThirdPartUtil() {
    }

    public static synchronized ThirdPartUtil getInstance() {
        if (instance == null) {
            instance = new ThirdPartUtil();
        }
        return instance;
    }

    /**
     * QQ SDK 未接入，没有 Tencent 实例
     */
    public Tencent getTencent() {
        return null;
    }

    public void share2QQ(Activity activity, ShareQQBean bean, OnShareActionListener listener) {
        shareFail(activity, "QQ分享暂不可用", listener);
    }

    public void share2QZone(Activity activity, ShareQQZoneBean bean, OnShareActionListener listener) {
        shareFail(activity, "QQ空间分享暂不可用", listener);
    }

    /**
     * 分享网页到微信，结果通过 WXEntryActivity 的监听返回
     *
     * @param thumbResId 缩略图资源
     * @param timeline   true 朋友圈，false 好友
     */
    public void shareUrlToWX(Activity activity, String url, String title, String description, int thumbResId, boolean timeline) {
        activity.startActivity(new Intent(activity, WXEntryActivity.class));
    }

    /**
     * 分享到微博，结果通过 WBShareActivity 的监听返回
     */
    public void shareWeibo(Activity activity, String title, String description, String url) {
        activity.startActivity(new Intent(activity, WBShareActivity.class));
    }

    private void shareFail(Activity activity, String message, OnShareActionListener listener) {
        ToastUtils.showShortToast(activity, message);
        if (listener != null) {
            listener.onFail();
        }
    }

    public interface OnShareActionListener {
        void onComplete();

        void onCancel();

        void onFail();
    }
}
