package com.calvivio.yiwan.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.calvivio.yiwan.three_part.ThirdPartUtil;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 微博分享页。本构建没有接入微博分享 SDK：打开即提示不可用，把失败回调给分享监听并关闭。
 */
public class WBShareActivity extends Activity {

    private static ThirdPartUtil.OnShareActionListener onShareActionListener;

    public static void setOnShareActionListener(ThirdPartUtil.OnShareActionListener listener) {
        onShareActionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showShortToast(this, "微博分享暂不可用");
        ThirdPartUtil.OnShareActionListener listener = onShareActionListener;
        // 结果只回传一次，同时不再持有分享页
        onShareActionListener = null;
        if (listener != null) {
            listener.onFail();
        }
        finish();
    }
}
