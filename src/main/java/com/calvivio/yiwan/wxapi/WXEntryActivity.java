package com.calvivio.yiwan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 微信回调页。本构建没有接入微信 SDK：打开即提示不可用，把失败回调给分享监听并关闭。
 */
public class WXEntryActivity extends Activity {

    private static ThirdPartUtil.OnShareActionListener onShareActionListener;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        onShareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showShortToast(this, "微信分享暂不可用");
        ThirdPartUtil.OnShareActionListener listener = onShareActionListener;
        // 结果只回传一次，同时不再持有分享页
        onShareActionListener = null;
        if (listener != null) {
            listener.onFail();
        }
        finish();
    }
}
