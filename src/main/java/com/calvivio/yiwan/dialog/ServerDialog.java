/*
 * Customer service dialog. Its close and confirm buttons both just dismiss it, and the copy button
 * copies the WeChat ID shown in tv_weixin to the clipboard before dismissing.
 */
package com.calvivio.yiwan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.ToastUtils;

/**
 * 官方客服弹框
 */

public class ServerDialog extends AlertDialog implements View.OnClickListener {
    private View copyButton;
    private ImageView closeView;

    public ServerDialog(Context context) {
        super(context, R.style.Dialog_Base);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_sure:
                dismiss();
                break;
            case R.id.btn_copy:
                // The ID is read from the view at tap time, so the copy matches whatever the
                // layout shows.
                TextView tvWeiXin = (TextView) findViewById(R.id.tv_weixin);
                CommonHelper.clipboardCopy(tvWeiXin.getText().toString());
                ToastUtils.showShortToast(getContext(), "微信号复制成功，请打开微信搜索");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_server);
        closeView = (ImageView) findViewById(R.id.btn_close);
        copyButton = findViewById(R.id.btn_copy);

        closeView.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        copyButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_gzh);
        // setFlags replaces the paint's flags with only the underline flag, rather than adding it
        // to the flags already set.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView textWeixin = (TextView) findViewById(R.id.tv_weixin);
        textWeixin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView tvServerRule = (TextView) findViewById(R.id.btn_sure);
        // btn_sure is a click target and also gets LinkMovementMethod, so links inside its text
        // respond to taps as well.
        tvServerRule.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
