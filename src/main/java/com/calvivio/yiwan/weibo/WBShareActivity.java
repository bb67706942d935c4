/*
 * Shares a text to Weibo through WbShareHandler and reports the outcome to a listener kept in a
 * static field. The caller sets the listener and starts the page with EXTRA_TEXT; onCreate
 * registers the app and sends the message. The result comes back as a new intent, which
 * doResultIntent turns into one of the three WbShareCallback methods. Each of these takes the
 * listener out of the field, reports and finishes the page.
 */
package com.calvivio.yiwan.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享页：把文字交给微博，微博带着结果回到本页（onNewIntent），结果转给分享监听后关闭。
 */
public class WBShareActivity extends Activity implements WbShareCallback {

    public static final String EXTRA_TEXT = "weibo_share_text";

    private static ThirdPartUtil.OnShareActionListener onShareActionListener;

    private WbShareHandler shareHandler;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        onShareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // Only on first creation, so a recreated page does not send the message again.
        if (savedInstanceState == null) {
            TextObject text = new TextObject();
            text.text = getIntent().getStringExtra(EXTRA_TEXT);
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = text;
            shareHandler.shareMessage(message, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes this page as the callback that receives the result.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        ThirdPartUtil.OnShareActionListener listener = take();
        if (listener != null) {
            listener.onComplete();
        }
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ThirdPartUtil.OnShareActionListener listener = take();
        if (listener != null) {
            listener.onCancel();
        }
        finish();
    }

    @Override
    public void onWbShareFail() {
        ThirdPartUtil.OnShareActionListener listener = take();
        if (listener != null) {
            listener.onFail();
        }
        finish();
    }

    /** 结果只回传一次，同时不再持有分享页 */
    private static ThirdPartUtil.OnShareActionListener take() {
        ThirdPartUtil.OnShareActionListener listener = onShareActionListener;
        // Clearing the field means a second callback finds null and reports nothing.
        onShareActionListener = null;
        return listener;
    }
}
