/*
 * Dialog for changing a bound phone number or email. It shows the current account masked, lets the
 * user request one code for the new account and one for the current account, and on confirm checks
 * the inputs and passes them to the caller's listener. Two 60-second Count timers keep their send
 * buttons disabled while they run. When a timer finishes it posts a message to AlertHandle, whose
 * handleMessage restores the matching button. initCenterView must run before any click or confirm
 * handling, because it finds the views and builds the timers; release cancels the timers and
 * clears pending messages.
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
 * 手机号、邮箱更换
 */

public class AlertDialogChange extends BaseDialog {

    private Context context;
    private TextView hintView;
    private EditText passwordInput, verifyCodeInput;

    private Button sendSmsButton;
    private EditText smsCodeInput, accountInput;
    private Button sendEmailButton;
    /**
     * "1" selects phone mode, and every other value selects email mode in initCenterView and the
     * click handlers; the confirm-time toast only covers "1" and "2".
     */
    private String bindType = "";//绑定方式
    /**
     * maskedAccount is set only when originalAccount passes the current mode's format check;
     * verifyCode, smsCode and account are re-read from the inputs each time confirm is pressed.
     */
    private String maskedAccount, verifyCode, smsCode, account, originalAccount;// 部分隐藏的用户名、验证码、手机短信内容, 用户输入的新手机号或邮箱
    private OnClickConfirmListener confirmListener;
    /**
     * newCountTimer drives sendSmsButton (code for the new account) and oldCountTimer drives
     * sendEmailButton (code for the current account); both are created in initCenterView.
     */
    private Count newCountTimer = null;// 验证码发送信息,60秒倒计时
    private Count oldCountTimer = null;
    private AlertHandle alertHandler;
    /**
     * Static nested class holding the dialog only through a WeakReference, so queued messages keep
     * no strong link to the dialog; each message is forwarded only while the dialog is still
     * reachable.
     */
    private static class AlertHandle extends Handler
    {
        private WeakReference<AlertDialogChange> weak;
        public AlertHandle(AlertDialogChange ad)
        {
            // The no-argument Handler constructor binds to the Looper of the thread that builds
            // the dialog, so button resets run on that thread.
            super();
            weak = new WeakReference<>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weak != null && weak.get() != null) {
                weak.get().handleMessage(msg);
            }
        }
    }
    /**
     * Message 1 comes from newCountTimer finishing and re-enables sendSmsButton; message 2 comes
     * from oldCountTimer and re-enables sendEmailButton. Each restores the label, the bg_change_ok
     * background and the white text that the click handlers replaced, and other codes are ignored.
     */
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
            case 1:
                sendSmsButton.setText("重新获取");
                sendSmsButton.setClickable(true);
                sendSmsButton.setBackgroundResource(R.drawable.bg_change_ok);
                sendSmsButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                sendEmailButton.setText("重新获取");
                sendEmailButton.setClickable(true);
                sendEmailButton.setBackgroundResource(R.drawable.bg_change_ok);
                sendEmailButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }

    }
    public AlertDialogChange(Context context, String bindType, String originalAccount, OnClickConfirmListener confirmListener) {
        // The title is left empty here; initCenterView sets it once the mode is known from
        // bindType.
        super(context, "");
        this.context = context;
        this.originalAccount = originalAccount;//绑定的邮箱、手机号
        this.bindType = bindType;//"1" 手机号，其他为邮箱
        this.confirmListener = confirmListener;
        alertHandler = new AlertHandle(this);
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_change;
    }

    private ProtocolSendEmailCode sendEmailProtocol;
    /**
     * Requests an email code through ProtocolSendEmailCode. Both callbacks only show a toast
     * (fixed text on success, the server message on failure) and touch neither the buttons nor the
     * timers, so the countdown the caller started keeps running either way.
     */
    private void sendEmailCode(String account) {
        sendEmailProtocol = new ProtocolSendEmailCode(context, account, new ProtocolBaseSignWithCache1.IProtocolListener() {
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

    private ProtocolSendMsg sendMsgProtocol;
    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String phoneNumber, int codeType) {
        // Same flow as sendEmailCode but over SMS; callers pass ProtocolSendMsg.PAGE_CHANGE for
        // the new number and 0 for the current number.
        sendMsgProtocol = new ProtocolSendMsg(context, phoneNumber, codeType, new ProtocolBaseSignWithCache1.IProtocolListener() {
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
     * Non-static inner class so its callbacks can reach the dialog's buttons and timers. Type
     * "type_new" selects sendSmsButton and newCountTimer, and any other string selects
     * sendEmailButton and oldCountTimer.
     */
    class Count extends CountDownTimer {
        private String type;

        public Count(long millisInFuture, long countDownInterval, String type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (type.equals("type_new")) {
                // Integer division truncates to whole seconds, e.g. 42 500 ms left shows "42 秒".
                sendSmsButton.setText((millisUntilFinished / 1000) + " 秒");
            } else {
                sendEmailButton.setText((millisUntilFinished / 1000) + " 秒");
            }
        }

        @Override
        public void onFinish() {
            if (type.equals("type_new")) {
                // The button is not restored here directly; alertHandler receives message 1 or 2
                // and handleMessage does the restore.
                newCountTimer.cancel();
                alertHandler.sendEmptyMessage(1);
            } else {
                oldCountTimer.cancel();
                alertHandler.sendEmptyMessage(2);
            }

        }
    }

    @Override
    protected void initCenterView(View v) {
        super.setCancelText("取消");
        super.setConfirmText("确定");
        // Width is 75% of the screen, truncated to int: a 1080-pixel screen gives 810.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 宽使用屏幕宽度的75%
        double width = (DisplayUtils.screenWidth(context) * 0.75);
        layoutParams.width = (int) width;
        window.setAttributes(layoutParams);


        // Both timers run for 60 000 ms with 1 000 ms ticks; the click handlers and onFinish rely
        // on them existing, which is why initCenterView must come first.
        newCountTimer = new Count(60 * 1000, 1000, "type_new");
        oldCountTimer = new Count(60 * 1000, 1000, "type_old");

        hintView = (TextView) v.findViewById(R.id.tv_account_name);//手机号、邮箱地址更换提示
        passwordInput = (EditText) v.findViewById(R.id.et_password);

        accountInput = (EditText) v.findViewById(R.id.et_new_account);//输入的要绑定的新的手机号或邮箱地址
        verifyCodeInput = (EditText) v.findViewById(R.id.et_verify_code);//输入的原手机号或邮箱的验证码
        sendSmsButton = (Button) v.findViewById(R.id.btn_get_verify_code);//新的手机号获取验证码--发送邮箱验证码或获取新手机验证码
        smsCodeInput = (EditText) v.findViewById(R.id.et_sms_code);//输入的新的手机号或邮箱验证码
        sendEmailButton = (Button) v.findViewById(R.id.btn_get_verify_code1);//原手机号或邮箱地址重新获取验证码


        if (bindType.equals("1")) {
            if (!TextUtils.isEmpty(originalAccount) && RegularExpression.checkCellphone(originalAccount)) {
                // Keeps the first three characters and everything from index 7 onward:
                // "13812345678" becomes "138****5678".
                maskedAccount = originalAccount.substring(0, 3) + "****" + originalAccount.substring(7);
            }
            hintView.setText("手机号：" + maskedAccount);
            setTitleText("手机号更换");
            accountInput.setHint("请输入新手机号码");
            // Phone mode switches the new-account field to phone input and caps it at 11
            // characters; email mode keeps the layout's own input type and length.
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);//手机输入
            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制输入长度

        } else {
            if (!TextUtils.isEmpty(originalAccount) && RegularExpression.checkEmail(originalAccount)) {
                String pre = originalAccount.substring(0, originalAccount.indexOf("@"));//邮箱前缀
                String endWidth = originalAccount.substring(originalAccount.indexOf("@"));//邮箱后缀
                maskedAccount = pre.substring(0, 1) + "****" + pre.substring(pre.length() - 1) + endWidth;
            }
            hintView.setText("邮箱：" + maskedAccount);
            setTitleText("邮箱更换");
            accountInput.setHint("请输入新邮箱");
        }


        // Checks the trimmed new account against the mode's format before anything else. On a
        // match the button disables itself, starts newCountTimer, turns grey and then requests the
        // code. A rejected input leaves the button active and only shows a toast.
        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bindType.equals("1")) {
                    if (RegularExpression.checkCellphone(accountInput.getText().toString().trim())) {
                        sendSmsButton.setClickable(false);
                        newCountTimer.start();
                        sendSmsButton.setBackgroundResource(R.drawable.bg_user_info_choose);
                        sendSmsButton.setTextColor(Color.parseColor("#888888"));

                        sendSmsCode(accountInput.getText().toString().trim(), ProtocolSendMsg.PAGE_CHANGE);
                    } else {
                        ToastUtils.showShortToast(context, "请输入正确的手机号");
                    }
                } else {
                    if (RegularExpression.checkEmail(accountInput.getText().toString().trim())) {
                        sendSmsButton.setClickable(false);
                        newCountTimer.start();
                        sendSmsButton.setBackgroundResource(R.drawable.bg_user_info_choose);
                        sendSmsButton.setTextColor(Color.parseColor("#888888"));

                        sendEmailCode(accountInput.getText().toString().trim());
                    } else {
                        ToastUtils.showShortToast(context, "请输入正确的邮箱");
                    }
                }

            }
        });

        // Needs no input check because it sends to originalAccount. It disables itself and starts
        // oldCountTimer before the request, and only message 2 from that timer makes it clickable
        // again.
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmailButton.setClickable(false);
                oldCountTimer.start();
                sendEmailButton.setBackgroundResource(R.drawable.bg_user_info_choose);
                sendEmailButton.setTextColor(Color.parseColor("#888888"));
                if (bindType.equals("1")) {
                    sendSmsCode(originalAccount, 0);
                } else {
                    sendEmailCode(originalAccount);
                }

            }
        });

    }

    @Override
    protected void onClickConfirmBtn() {
        verifyCode = verifyCodeInput.getText().toString().trim();//接收的原手机号或邮箱地址验证码
        smsCode = smsCodeInput.getText().toString().trim();//输入的新手机号或邮箱地址验证码
        account = accountInput.getText().toString().trim();//输入的新手机号或邮箱地址
        if (confirmListener != null) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                // When this test fails but the account is well formed, an empty code must be the
                // cause, so the code toast shows. Otherwise the account toast is picked by
                // bindType, and a bindType other than "1" or "2" shows none. Example: codes
                // filled, account "abc" matches neither format, so phone mode shows the phone
                // toast.
                if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(smsCode) || (!RegularExpression.checkCellphone(account) && !RegularExpression.checkEmail(account))) {
                    if (RegularExpression.checkCellphone(account) || RegularExpression.checkEmail(account)) {
                        ToastUtils.showShortToast(context, "请输入正确的验证码");
                    } else {
                        if (bindType.equals("2")) {
                            ToastUtils.showShortToast(context, "请输入正确的邮箱");
                        }
                        if (bindType.equals("1")) {
                            ToastUtils.showShortToast(context, "请输入正确的手机号");
                        }

                    }
                } else {
                    // Passes the unmasked originalAccount and the trimmed password along with the
                    // inputs; smsCode belongs to the new account and verifyCode to the current
                    // one.
                    confirmListener.onClickConfirmListener(bindType, originalAccount, smsCode, account, verifyCode, passwordInput.getText().toString().trim());
                }


            } else {
                ToastUtils.showShortToast(context, "请输入密码");
            }
        }
    }

    @Override
    protected void release() {
        if (sendSmsButton != null) {
            sendSmsButton.setOnClickListener(null);
            sendSmsButton = null;
        }

        if (newCountTimer != null) {
            newCountTimer.cancel();
            newCountTimer = null;
        }
        if (oldCountTimer != null) {
            oldCountTimer.cancel();
            oldCountTimer = null;
        }
        if (alertHandler != null) {
            alertHandler.removeCallbacksAndMessages(null);
            alertHandler = null;
        }

        hintView = null;
        passwordInput = null;
        verifyCodeInput = null;
        mTvTitle = null;
        sendMsgProtocol = null;
        confirmListener = null;
    }

    public interface OnClickConfirmListener {


        /**
         * The parameter order differs from the order of the inputs: smsCode is the new account's
         * code and verifyCode is the current account's code.
         */
        void onClickConfirmListener(String bindType, String originalAccount, String smsCode, String account, String verifyCode, String psw);
    }
}
