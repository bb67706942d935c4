/*
 * QQ-number dialog with the same flow as the nickname dialog. setQQ fills the field, puts the
 * cursor at the end and posts a keyboard request 10 ms later; confirm passes the trimmed text to
 * the listener, and dismiss hides the keyboard first.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.IMMUtils;

import java.lang.ref.WeakReference;

/**
 * 设置QQ号
 */

public class AlertDialogSetQQ extends BaseDialog {
    private OnClickConfirmListener listener;

    private EditText qqInput;
    /**
     * Bound to the Looper of the creating thread; used only to post the delayed keyboard request.
     */
    private MyHandler handler = new MyHandler(this);
    public AlertDialogSetQQ(Context context,OnClickConfirmListener listener) {
        super(context, "");
        this.listener = listener;
    }
    @Override
    public void dismiss() {
        IMMUtils.hideSoftInput(getContext(), qqInput);
        super.dismiss();
    }
    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_setqq;
    }

    @Override
    protected void initCenterView(View v) {
        setTitleText("QQ号设置");
        setCancelText("取消");
        setConfirmText("确定");

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        double width = (DisplayUtils.screenWidth(getContext()) * 0.75);
        // 75% of screen width, truncated to int: 1080 pixels gives 810.
        layoutParams.width = (int) width;

        qqInput = (EditText) v.findViewById(R.id.et_qq);
        window.setAttributes(layoutParams);

    }

    @Override
    protected void onClickConfirmBtn() {
        if (listener != null) {
            // There is no format or empty check; the trimmed text is passed as is.
            listener.onClickConfirmListener(qqInput.getText().toString().trim());
        }
    }
    @Override
    protected void release() {
        // Unlike the nickname dialog, handler is kept here, so a later setQQ still posts its
        // keyboard request.
        listener = null;

    }

    /**
     * Needs initCenterView to have run so that qqInput exists, and qq must not be null, since its
     * length places the cursor: "12345" puts it at 5.
     */
    public void setQQ(String qq) {
        qqInput.setText(qq);
        qqInput.setSelection(qq.length());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMMUtils.showSoftInput(getContext(), qqInput);
            }
        }, 10);
    }

    /**
     * The Looper constructor leaves dialogRef null, hence the null check in handleMessage;
     * messages reach only the empty handleMessage below.
     */
    private class MyHandler extends Handler {

        private WeakReference<AlertDialogSetQQ> dialogRef;

        public MyHandler(AlertDialogSetQQ dialog) {
            this.dialogRef = new WeakReference<AlertDialogSetQQ>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().handleMessage(msg);
            }
        }

        public MyHandler(Looper looper) {
            super(looper);
        }
    }
    public void handleMessage(Message msg)
    {

    }
    public interface OnClickConfirmListener {
        void onClickConfirmListener(String qq);
    }
}
