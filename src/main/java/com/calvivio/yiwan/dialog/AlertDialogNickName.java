/*
 * Nickname dialog. setNickName fills the field, moves the cursor to the end and posts a request to
 * show the soft keyboard, and the confirm button hands the trimmed text to the listener. dismiss
 * hides the keyboard first. MyHandler is used only to post that delayed keyboard request.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.IMMUtils;

import java.lang.ref.WeakReference;

/**
 * 设置昵称
 */

public class AlertDialogNickName extends BaseDialog {
    private OnClickConfirmListener listener;

    private EditText nickNameInput;
    /**
     * Created by a field initializer, so it binds to the Looper of the thread building the dialog;
     * its messages go to the empty handleMessage below.
     */
    private MyHandler handler = new MyHandler(this);

    public AlertDialogNickName(Context context, OnClickConfirmListener listener) {
        super(context, "");
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before super.dismiss, while nickNameInput is still attached.
        IMMUtils.hideSoftInput(getContext(), nickNameInput);
        super.dismiss();
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_nickname;
    }

    @Override
    protected void initCenterView(View v) {
        // Sets the title on mTvTitle directly rather than through setTitleText.
        mTvTitle.setText("昵称设置");
        setCancelText("取消");
        setConfirmText("确定");

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        double width = (DisplayUtils.screenWidth(getContext()) * 0.75);
        layoutParams.width = (int) width;
        window.setAttributes(layoutParams);

        nickNameInput = (EditText) v.findViewById(R.id.et_nick_name);

    }

    @Override
    protected void onClickConfirmBtn() {
        if (listener != null) {
            // Trimmed text is passed as is; whitespace-only input arrives as an empty string, and
            // there is no empty check.
            listener.onClickConfirmListener(nickNameInput.getText().toString().trim());
        }
    }



    @Override
    protected void release() {
        listener = null;
        // Once handler is null, a later setNickName cannot post its keyboard request.
        handler = null;
    }

    public void setHideSoft() {
        IMMUtils.hideSoftInput(getContext(), nickNameInput);
    }

    /**
     * Needs initCenterView to have run; a null or empty name shows an empty field with the cursor
     * at 0.
     */
    public void setNickName(String nickName) {
        nickNameInput.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        nickNameInput.setSelection(nickNameInput.getText().length());
        // The keyboard is requested 10 ms later through the handler, not in this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMMUtils.showSoftInput(getContext(), nickNameInput);
            }
        }, 10);
    }

    /**
     * Holds the dialog only weakly. The Looper constructor leaves dialogRef null, which is why
     * handleMessage checks it for null.
     */
    private class MyHandler extends Handler {

        private WeakReference<AlertDialogNickName> dialogRef;

        public MyHandler(AlertDialogNickName dialog) {
            this.dialogRef = new WeakReference<AlertDialogNickName>(dialog);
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
    /**
     * No messages are handled; the handler is used only for posted runnables.
     */
    public void handleMessage(Message msg)
    {

    }

    public interface OnClickConfirmListener {
        void onClickConfirmListener(String nickName);
    }
}
