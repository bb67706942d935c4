/*
 * Collects the account, the code and the login password for a binding. initCenterView inflates the
 * views, builds the 60 s Count timer and wires the code button, which validates the account, locks
 * itself and sends the code request. Count's ticks write the seconds left onto the button. Its
 * finish sends message 1 through AlertHandle to handleMessage, which unlocks the button. Confirm
 * only validates and calls the listener. release cancels the timer, drops queued handler messages
 * and nulls the views, so late timer or handler events find nothing to change.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolSendEmailCode;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.RegularExpression;
import com.calvivio.yiwan.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 绑定手机号、邮箱
 * <p>
 * bindType "1" binds a phone (SMS code, page PAGE_BIND), any other value an e-mail (e-mail code).
 * The user types the account, asks for a code (the button is locked for 60 s), types the code and
 * the account password; confirm hands (bindType, account, code, password) to the listener, which
 * posts User/accountBind and dismisses the dialog on success.
 */
public class AlertDialogBind extends BaseDialog {

    private Context context;
    private TextView promptView;
    private EditText accountInput, codeInput, passwordInput;
    private Button getCodeButton;
    private String bindType = "";// "1" 手机号，其他为邮箱
    private String promptText;
    private OnClickConfirmListener confirmListener;
    private Count countTimer = null;// 验证码60秒倒计时
    /**
     * This is the only path from the countdown's end back to handleMessage. It is nulled in
     * release, after its pending messages are removed.
     */
    private AlertHandle alertHandler;
    /**
     * Holds the last code request sent. Nothing reads it again, and release only clears it.
     */
    private ProtocolSendMsg sendMsgProtocol;
    private ProtocolSendEmailCode sendEmailProtocol;

    /**
     * Holds the dialog weakly, so a queued button reset cannot keep a closed dialog alive.
     */
    private static class AlertHandle extends Handler {
        private WeakReference<AlertDialogBind> weak;

        public AlertHandle(AlertDialogBind dialog) {
            super();
            weak = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the dialog has been collected is dropped.
            if (weak != null && weak.get() != null) {
                weak.get().handleMessage(msg);
            }
        }
    }

    public AlertDialogBind(Context context, String bindType, OnClickConfirmListener confirmListener) {
        super(context, "");
        this.context = context;
        // Null becomes "", so the later bindType.equals calls cannot throw; "" then selects e-mail
        // mode.
        this.bindType = bindType == null ? "" : bindType;
        this.confirmListener = confirmListener;
        alertHandler = new AlertHandle(this);
    }

    /**
     * Message 1 comes when the countdown ends and unlocks the code button.
     */
    public void handleMessage(Message msg) {
        // This reverses what lockCodeButton did. The null check skips a message that arrives after
        // release cleared the button.
        if (msg.what == 1 && getCodeButton != null) {
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.bg_change_ok);
            getCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Line shown above the inputs, for example why a binding is needed. May be called before or
     * after show().
     */
    public void setPromptText(String text) {
        promptText = text;
        // Before show() the views do not exist yet, so only promptText is stored; initCenterView
        // applies it later through this same method.
        if (promptView != null) {
            promptView.setText(text);
            promptView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_bind;
    }

    @Override
    protected void initCenterView(View v) {
        super.setCancelText("取消");
        super.setConfirmText("确定");
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        layoutParams.width = (int) (DisplayUtils.screenWidth(context) * 0.75);
        window.setAttributes(layoutParams);

        // 60000 ms in steps of 1000 ms. It is built once here, and lockCodeButton starts it again
        // for each request.
        countTimer = new Count(60 * 1000, 1000);

        promptView = (TextView) v.findViewById(R.id.alertdialog_bind_prompt);
        accountInput = (EditText) v.findViewById(R.id.alertdialog_bind_account);
        codeInput = (EditText) v.findViewById(R.id.alertdialog_bind_code);
        getCodeButton = (Button) v.findViewById(R.id.alertdialog_bind_get_code);
        passwordInput = (EditText) v.findViewById(R.id.alertdialog_bind_password);
        setPromptText(promptText);

        // Only phone mode sets the phone input type and the 11-character limit; e-mail mode keeps
        // the layout's input settings.
        if (bindType.equals("1")) {
            setTitleText("绑定手机号");
            accountInput.setHint("请输入手机号码");
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            codeInput.setHint("手机验证码");
        } else {
            setTitleText("绑定邮箱");
            accountInput.setHint("请输入邮箱地址");
            codeInput.setHint("邮箱验证码");
        }
        passwordInput.setHint("请输入登录密码");

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is checked before locking, so an invalid entry only toasts: the
                // button stays clickable and no countdown starts.
                String account = accountInput.getText().toString().trim();
                if (bindType.equals("1")) {
                    if (!RegularExpression.checkCellphone(account)) {
                        ToastUtils.showShortToast(context, "请输入正确的手机号");
                        return;
                    }
                    // The button locks before the request goes out and stays locked for the full
                    // 60 s, even when sending fails.
                    lockCodeButton();
                    sendSmsCode(account);
                } else {
                    if (!RegularExpression.checkEmail(account)) {
                        ToastUtils.showShortToast(context, "请输入正确的邮箱");
                        return;
                    }
                    lockCodeButton();
                    sendEmailCode(account);
                }
            }
        });
    }

    /**
     * setClickable(false) stops further taps until message 1 unlocks the button, and the grey look
     * marks it as locked.
     */
    private void lockCodeButton() {
        getCodeButton.setClickable(false);
        countTimer.start();
        getCodeButton.setBackgroundResource(R.drawable.bg_user_info_choose);
        getCodeButton.setTextColor(Color.parseColor("#888888"));
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String phone) {
        // Both outcomes only toast, and a failure shows the server's msg as it is; the countdown
        // keeps running either way.
        sendMsgProtocol = new ProtocolSendMsg(context, phone, ProtocolSendMsg.PAGE_BIND, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(context, "发送成功！");
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(context, msg);
            }
        });
        sendMsgProtocol.postRequest();
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(String email) {
        // Same as sendSmsCode, but through ProtocolSendEmailCode, which takes no page argument.
        sendEmailProtocol = new ProtocolSendEmailCode(context, email, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(context, "发送成功！");
            }

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(context, msg);
            }
        });
        sendEmailProtocol.postRequest();
    }

    /**
     * 60 s lock of the code button.
     */
    class Count extends CountDownTimer {

        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: for example, 59999 ms becomes "59 秒". It is skipped once
            // release has cleared the button.
            if (getCodeButton != null) {
                getCodeButton.setText((millisUntilFinished / 1000) + " 秒");
            }
        }

        @Override
        public void onFinish() {
            // After release, alertHandler is null and the timer is cancelled, so a late finish
            // unlocks nothing.
            if (alertHandler != null) {
                alertHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The dialog stays open: the caller dismisses it once the binding succeeded.
     */
    @Override
    protected void onClickConfirmBtn() {
        // The checks run in order: account format for the mode, then the code, then the password.
        // The first one that fails toasts, and the listener is not called.
        if (confirmListener == null) {
            return;
        }
        String account = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (bindType.equals("1") && !RegularExpression.checkCellphone(account)) {
            ToastUtils.showShortToast(context, "请输入正确的手机号");
        } else if (!bindType.equals("1") && !RegularExpression.checkEmail(account)) {
            ToastUtils.showShortToast(context, "请输入正确的邮箱");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(context, "请输入正确的验证码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(context, "请输入密码");
        } else {
            // Only non-empty, trimmed values reach the listener, with a phone or e-mail that
            // passed the same check as the code button.
            confirmListener.onClickConfirmListener(bindType, account, code, password);
        }
    }

    @Override
    protected void release() {
        // Runs when the dialog is released. Each step undoes something initCenterView or the code
        // button set up, so no tick, message or request callback can reach views that are gone.
        if (getCodeButton != null) {
            getCodeButton.setOnClickListener(null);
            getCodeButton = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        if (alertHandler != null) {
            alertHandler.removeCallbacksAndMessages(null);
            alertHandler = null;
        }
        promptView = null;
        accountInput = null;
        codeInput = null;
        passwordInput = null;
        sendMsgProtocol = null;
        sendEmailProtocol = null;
        confirmListener = null;
    }

    public interface OnClickConfirmListener {
        /**
         * @param bindType "1" phone, otherwise e-mail
         * @param account  the phone number or e-mail address to bind
         * @param code     the code sent to it
         * @param password the account's login password
         */
        void onClickConfirmListener(String bindType, String account, String code, String password);
    }
}
