/*
 * Hands the intent from WeChat to the SDK, which calls onResp with the share result. That result
 * goes to the listener registered through the static setter, and the activity then closes.
 */
package com.calvivio.yiwan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：微信把分享结果交给这里，转给分享监听后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so a listener set before sharing reaches whichever instance WeChat launches; it is
     * cleared after the first response.
     */
    private static ThirdPartUtil.OnShareActionListener onShareActionListener;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        onShareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK does not handle the intent, no callback will come, so the activity finishes
        // at once.
        if (!ThirdPartUtil.getInstance().getWXApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ThirdPartUtil.getInstance().getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Copied before the field is cleared, so it can still be called.
        ThirdPartUtil.OnShareActionListener listener = onShareActionListener;
        // 结果只回传一次，同时不再持有分享页
        onShareActionListener = null;
        if (listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onComplete();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onFail();
            }
        }
        finish();
    }
}
