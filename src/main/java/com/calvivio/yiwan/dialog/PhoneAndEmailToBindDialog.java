/*
 * Collects a phone verification code, an email address and an email verification code, then hands
 * them all to a confirm listener. Each send button starts a 60-second Count timer and posts a send
 * request. When a timer finishes, it posts a message to AlertHandle, which routes it back into
 * handleMessage to re-enable the matching button. The views and timers exist only after
 * initCenterView has run, and release stops both timers and drops any pending messages.
 */
package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class PhoneAndEmailToBindDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    /**
     * Created in initCenterView, so both stay null until then, which is why release checks them.
     */
    private Count phoneTimer = null;
    private Count emailTimer = null;
    private TextView phoneTextView;
    private EditText phoneCodeInput;
    private Button phoneCodeButton;
    private EditText emailInput;
    private EditText emailCodeInput;
    private Button emailCodeButton;
    private ProtocolSendMsg sendMsgProtocol;
    private ProtocolSendEmailCode sendEmailProtocol;
    private String phone;
    /**
     * When null, the confirm button reads the inputs but does no validation and reports nothing.
     */
    private AlertDialogChange.OnClickConfirmListener listener;
    /**
     * Built in the constructor, so it exists even if release runs before initCenterView.
     */
    private AlertHandle handle;
    private String maskedPhone;
    private String phoneCode;
    private String email;
    private String emailCode;

    public PhoneAndEmailToBindDialog(final Context context, String phone, AlertDialogChange.OnClickConfirmListener
            onClickConfirmListener) {
        super(context, phone);
        this.context = context;
        this.phone = phone;
        this.listener = onClickConfirmListener;
        handle = new AlertHandle(this);
    }

    /**
     * 发送邮箱验证码
     *
     * @param email 邮箱地址
     */
    private void sendEmailCode(String email) {
        sendEmailProtocol = new ProtocolSendEmailCode(context, email, new ProtocolBaseSignWithCache1
                .IProtocolListener() {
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
     * The type value is passed unchanged to the request, and the only caller passes 0.
     */
    private void sendPhoneCode(String phone, int type) {
        sendMsgProtocol = new ProtocolSendMsg(context, phone, type, new ProtocolBaseSignWithCache1.IProtocolListener() {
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
     * Reached through AlertHandle. What 1 re-enables the phone button and what 2 the email button,
     * restoring the background and white text that onClick replaced. Other codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                phoneCodeButton.setText("重新获取");
                phoneCodeButton.setClickable(true);
                phoneCodeButton.setBackgroundResource(R.drawable.shape_rightradius_corner);
                phoneCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                emailCodeButton.setText("重新获取");
                emailCodeButton.setClickable(true);
                emailCodeButton.setBackgroundResource(R.drawable.shape_rightradius_corner);
                emailCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    @Override
    protected void initCenterView(View view) {
        setCancelText("取消");
        setConfirmText("确定");
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog is 75% of the screen width, truncated to int, so a 1080-pixel screen gives
        // 810.
        layoutParams.width = (int) (DisplayUtils.screenWidth(context) * (0.75));
        getWindow().setAttributes(layoutParams);
        // 60000 ms with a 1000 ms interval gives about one tick per second for a minute. The type
        // string picks which button each timer drives.
        phoneTimer = new Count(60000, 1000, "type_phone");
        emailTimer = new Count(60000, 1000, "type_email");
        phoneTextView = (TextView) findViewById(R.id.phone_num);
        phoneCodeInput = (EditText) findViewById(R.id.phone_code);
        phoneCodeButton = (Button) findViewById(R.id.get_phone_code);
        emailInput = (EditText) findViewById(R.id.et_phone_email);
        emailCodeInput = (EditText) findViewById(R.id.et_email_code);
        emailCodeButton = (Button) findViewById(R.id.get_email_code);
        // Masking keeps the first three characters and everything from index 7 on, so a valid
        // 11-digit number such as 12345678901 shows as 123****8901. When the check fails,
        // maskedPhone stays null.
        if (RegularExpression.checkCellphone(phone)) {
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        phoneTextView.setText("手机号：" + maskedPhone);
        setTitleText("邮箱绑定");

        phoneCodeButton.setOnClickListener(this);
        emailCodeButton.setOnClickListener(this);
    }

    @Override
    protected int centerViewId() {
        return R.layout.alert_phone_email_to_bind_center;
    }

    @Override
    protected void release() {
        if (phoneTimer != null) {
            phoneTimer.cancel();
        }
        if (emailTimer != null) {
            emailTimer.cancel();
        }
        // A null token removes every pending callback and message, so a finish message already in
        // the queue never reaches the views after release.
        handle.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_phone_code:
                // The phone number isn't checked here. The button is made unclickable and greyed
                // before the request, so further taps do nothing while the timer runs.
                phoneCodeButton.setClickable(false);
                phoneTimer.start();
                phoneCodeButton.setBackgroundResource(R.drawable.shape_forbidden_corner);
                phoneCodeButton.setTextColor(Color.parseColor("#888888"));
                sendPhoneCode(phone, 0);
                break;
            case R.id.get_email_code:
                // The trimmed input must pass checkEmail. Otherwise nothing is disabled or sent,
                // and only a toast is shown.
                if (RegularExpression.checkEmail(emailInput.getText().toString().trim())) {
                    emailCodeButton.setClickable(false);
                    emailTimer.start();
                    emailCodeButton.setBackgroundResource(R.drawable.shape_forbidden_corner);
                    emailCodeButton.setTextColor(Color.parseColor("#888888"));
                    sendEmailCode(emailInput.getText().toString().trim());
                } else {
                    ToastUtils.showShortToast(context, "请输入正确的邮箱");
                }

                break;
        }
    }

    @Override
    protected void onClickConfirmBtn() {
        phoneCode = phoneCodeInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        emailCode = emailCodeInput.getText().toString().trim();

        if (listener != null) {
            // An invalid email takes precedence in the message, so the code toast appears only
            // when the email passes. The listener gets null in its first and last slots, the
            // unmasked phone and the trimmed inputs.
            if (TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(emailCode) || !RegularExpression.checkEmail(email)) {
                if (!RegularExpression.checkEmail(email)) {
                    ToastUtils.showShortToast(context, "请输入正确的邮箱");
                } else {
                    ToastUtils.showShortToast(context, "请输入正确的验证码");
                }

            } else {
                listener.onClickConfirmListener(null, phone, email, phoneCode, emailCode, null);
            }
        }
    }

    /**
     * Each instance knows which button it drives from its type string. Any type other than
     * type_phone is treated as email.
     */
    class Count extends CountDownTimer {

        private String type;

        public Count(long millisInFuture, long countDownInterval, String type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onFinish() {
            // Instead of updating the button here, it posts a message so that handleMessage does
            // the restore. A message removed by release never arrives.
            if (type.equals("type_phone")) {
                phoneTimer.cancel();
                handle.sendEmptyMessage(1);
            } else {
                emailTimer.cancel();
                handle.sendEmptyMessage(2);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (type.equals("type_phone")) {
                // Integer division truncates, so 59400 ms left shows as 59 秒.
                String leftTimeStr = millisUntilFinished / 1000 + " 秒";
                phoneCodeButton.setText(leftTimeStr);
            } else {
                String leftTimeStr = millisUntilFinished / 1000 + " 秒";
                emailCodeButton.setText(leftTimeStr);
            }
        }
    }

    /**
     * Holds the dialog only through a WeakReference, so queued messages don't keep it reachable.
     * If the dialog has been collected, the message is dropped.
     */
    private static class AlertHandle extends Handler {
        private WeakReference<PhoneAndEmailToBindDialog> dialogRef;

        public AlertHandle(PhoneAndEmailToBindDialog dialog) {
            dialogRef = new WeakReference<PhoneAndEmailToBindDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            dialogRef.get().handleMessage(msg);
        }
    }
}
