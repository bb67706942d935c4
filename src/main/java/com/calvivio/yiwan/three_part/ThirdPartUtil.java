/*
 * Shares links to QQ, QQ Zone, WeChat and Weibo through one lazily created singleton that owns the
 * Tencent and WeChat API handles. QQ and QQ Zone calls pass a ShareUiListener, which forwards
 * Tencent callbacks to the app's OnShareActionListener. The WeChat and Weibo methods only start
 * the request and return, taking no listener. The WeChat app is registered once, when getInstance
 * first builds the object, so it is registered before any shareUrlToWX call can send.
 */
package com.calvivio.yiwan.three_part;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.weibo.WBShareActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 第三方分享（QQ、QQ空间、微信、微博）。
 * QQ 与 QQ 空间的结果由 Tencent 回调给监听；微信的结果由 WXEntryActivity、微博的由 WBShareActivity 回传给它们的监听。
 */
public class ThirdPartUtil {

    public static final String QQ_APP_ID = "yiwan_qq_app";
    public static final String WX_APP_ID = "yiwan_wx_app";

    /**
     * Built on the first getInstance call and kept for the rest of the process.
     */
    private static ThirdPartUtil instance;

    private Tencent tencent;
    private IWXAPI wxApi;

    /**
     * Both handles are built from the application context rather than a caller's activity, so they
     * are not tied to any one screen.
     */
    private ThirdPartUtil() {
        tencent = Tencent.createInstance(QQ_APP_ID, HuiWanApplication.getAppContext());
        wxApi = WXAPIFactory.createWXAPI(HuiWanApplication.getAppContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance and register
     * the WeChat app twice.
     */
    public static synchronized ThirdPartUtil getInstance() {
        if (instance == null) {
            instance = new ThirdPartUtil();
        }
        return instance;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public void share2QQ(Activity activity, ShareQQBean bean, OnShareActionListener listener) {
        Bundle params = new Bundle();
        // Default type is a text-and-image share; each bean field goes into the bundle as is,
        // including null values.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.imageUrl);
        tencent.shareToQQ(activity, params, new ShareUiListener(listener));
    }

    public void share2QZone(Activity activity, ShareQQZoneBean bean, OnShareActionListener listener) {
        Bundle params = new Bundle();
        // QQ Zone takes its own type constant, and its image key expects a list of URLs instead of
        // the single string used for QQ.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, bean.title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, bean.summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, bean.targetUrl);
        ArrayList<String> images = new ArrayList<>();
        // A null imageUrl gives an empty list instead of a list that holds null.
        if (bean.imageUrl != null) {
            images.add(bean.imageUrl);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, new ShareUiListener(listener));
    }

    /**
     * 分享网页到微信，结果通过 WXEntryActivity 的监听返回
     *
     * @param thumbResId 缩略图资源
     * @param timeline   true 朋友圈，false 好友
     */
    public void shareUrlToWX(Activity activity, String url, String title, String description, int thumbResId, boolean timeline) {
        // Without WeChat installed, only a toast is shown and no request is sent, so no share
        // result follows.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(activity, "您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // decodeResource returns null for an unusable resource, and the message is then sent
        // without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), thumbResId);
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is forced to 120x120 pixels whatever the source aspect ratio; PNG is
            // lossless, so the quality value 100 has no effect.
            Bitmap.createScaledBitmap(thumb, 120, 120, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each request its own transaction id, for
        // example "webpage123456".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // timeline true posts to Moments; false sends to a chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享到微博，结果通过 WBShareActivity 的监听返回
     */
    public void shareWeibo(Activity activity, String title, String description, String url) {
        // Only one text extra is passed: title, description and url joined by single spaces, with
        // a null description or url becoming empty. For example, title "A", no description and url
        // "u" give "A  u".
        activity.startActivity(new Intent(activity, WBShareActivity.class)
                .putExtra(WBShareActivity.EXTRA_TEXT, title + " " + (description == null ? "" : description) + " " + (url == null ? "" : url)));
    }

    /** QQ 的回调转给分享监听 */
    private static class ShareUiListener implements IUiListener {
        /**
         * May be null. Every callback checks it, so a share can be started without listening for
         * the outcome.
         */
        private final OnShareActionListener listener;

        ShareUiListener(OnShareActionListener listener) {
            this.listener = listener;
        }

        /**
         * Any completed response counts as success; the response object is not inspected.
         */
        @Override
        public void onComplete(Object response) {
            if (listener != null) {
                listener.onComplete();
            }
        }

        /**
         * The UiError details are dropped; the listener only learns that the share failed.
         */
        @Override
        public void onError(UiError error) {
            if (listener != null) {
                listener.onFail();
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Outcome of a share. In this class only ShareUiListener calls it, so it covers the QQ and QQ
     * Zone paths.
     */
    public interface OnShareActionListener {
        void onComplete();

        void onCancel();

        void onFail();
    }
}
