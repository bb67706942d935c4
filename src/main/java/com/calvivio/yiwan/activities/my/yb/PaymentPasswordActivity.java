/*
 * Lets a user with a bound phone set or reset a six-character payment password, using an SMS code,
 * and first asks for a phone bind when none exists. initView reads the phone from UserManager,
 * masks it, and opens either the bind dialog or the reset warning dialog. The send button starts a
 * 60-second countdown and requests a code. The reset button checks the inputs and submits them,
 * and the screen closes on success. The countdown's end and the warning's confirm button post
 * messages to ActivityHandle, which routes them back to handleMessage to update the buttons.
 */
package com.calvivio.yiwan.activities.my.yb;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.BaseDialog;
import com.calvivio.yiwan.dialog.CurrencyDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolUserPaymentPassword;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 支付密码编辑页面
 *
 */
public class PaymentPasswordActivity extends BaseTitleActivity implements View.OnClickListener {
    //倒计時
    private Count countTimer = null;
    // 手机号码
    private TextView phoneText;
    // 验证码
    private EditText codeInput;
    //发送验证码
    private TextView sendCodeButton;
    // 密码
    private EditText passwordInput;
    //重置密码
    private TextView resetButton;
    //绑定号码/发送信息/设置支付密码协议
    private ProtocolPhoneOrEmailBind bindRequest;
    private ProtocolSendMsg sendMsgRequest;
    private ProtocolUserPaymentPassword setPasswordRequest;
    //绑定弹窗
    private AlertDialogBind bindDialog;
    //支付密码弹窗
    private CurrencyDialog tipDialog;

    private ActivityHandle handle;

    private String phoneNum, maskedPhone, verifyCode, payPassword;

    @Override
    public String setPagerName() {
        return "支付密码";
    }

    @Override
    protected void initData() {
        super.initData();
        // Counts down 60 seconds, ticking once per second; it must exist before onClick can start
        // it and onDestroy can cancel it.
        countTimer = new Count(60000, 1000);
        // The handler is shared by the countdown's onFinish and the warning dialog's confirm
        // button, so it must be built before initView opens any dialog.
        handle = new ActivityHandle(this);
    }

    @Override
    protected void initView() {
        phoneNum = UserManager.getInst().getmPhoneNum();
        phoneText = findViewById(R.id.payment_password_tv_phone);
        if (!TextUtils.isEmpty(phoneNum) && UserManager.getInst().mBindPhone == 1) {
            // Keeps the first three characters and everything from index seven on, so an 11-digit
            // number shows 3 digits, four stars, then its last 4; the value needs at least seven
            // characters.
            maskedPhone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
            phoneText.setText(" 手机号 : " + maskedPhone);
        } else {
            phoneText.setText(" 手机号 : 未绑定");
        }

        codeInput = findViewById(R.id.payment_password_et_code);
        sendCodeButton = findViewById(R.id.payment_password_btn_send);
        passwordInput = findViewById(R.id.payment_password_et_password);
        resetButton = findViewById(R.id.payment_password_btn_reset);
        //绑定
        if (UserManager.getInst().mBindPhone == 0) {
            showBindDialog("1");
        } else {
            if (UserManager.getInst().mPassWordState == 1) {
                showTipDialog(CommonHelper.mutilColorString(new String[]{"#19140d", "#21aaff", "#19140d"},
                        new String[]{"您已设置支付密码,当前操作为 ", "重置密码", " ,是否继续?"}));
            }

        }

        sendCodeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish do not touch the button after the activity is
        // gone.
        countTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_password_btn_send: {
                // The button stays unclickable and grey until the countdown's onFinish posts
                // message 1, which restores it.
                sendCodeButton.setClickable(false);
                countTimer.start();
                sendCodeButton.setTextColor(Color.parseColor("#888888"));
                //请求发送验证码协议
                sendSmsCode(phoneNum);
            }
            break;
            case R.id.payment_password_btn_reset: {
                verifyCode = codeInput.getText().toString().trim();
                payPassword = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShortToast(this, "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(payPassword)) {
                    ToastUtils.showShortToast(this, "支付密码不能为空");
                    return;
                }
                // Only the length is checked, so any six trimmed characters pass.
                if (payPassword.length() != 6) {
                    ToastUtils.showShortToast(this, "支付密码必须为6位数");
                    return;
                }
                //请求设置支付密码
                setPayPassword(phoneNum, verifyCode, payPassword);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_password;
    }

    @Override
    protected void setupContent() {
        setTitle("支付密码");
    }

    /**
     * 绑定手机号码协议
     */
    private void bindPhone(String bindType, String password, String account, String code) {
        showDloLoading("正在提交");
        bindRequest = new ProtocolPhoneOrEmailBind(this, bindType, password,
                account, code, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Skips the UI work if the activity is already closing by the time the response
                // arrives.
                if (PaymentPasswordActivity.this != null && !PaymentPasswordActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showShortToast(PaymentPasswordActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (PaymentPasswordActivity.this != null && !PaymentPasswordActivity.this.isFinishing()) {
                    // Re-reads the phone from UserManager, so the label shows whatever UserManager
                    // holds after the bind request; the masking matches initView.
                    phoneNum = UserManager.getInst().getmPhoneNum();
                    if (!TextUtils.isEmpty(phoneNum) && UserManager.getInst().mBindPhone == 1) {
                        maskedPhone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
                        phoneText.setText(" 手机号 : " + maskedPhone);
                    } else {
                        phoneText.setText(" 手机号 : " + "未绑定");
                    }
                    closeDlgLoading();
                    bindDialog.dismiss();
                    ToastUtils.showShortToast(PaymentPasswordActivity.this, "绑定成功");
                }
            }
        });
        bindRequest.postRequest();
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(String phone) {
        sendMsgRequest = new ProtocolSendMsg(this, phone, 0, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                ToastUtils.showLongToast(PaymentPasswordActivity.this, msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                ToastUtils.showLongToast(PaymentPasswordActivity.this, "发送成功！");
            }
        });
        sendMsgRequest.postRequest();
    }

    /**
     * 设置支付密码
     */
    private void setPayPassword(String mobile, String code, String cpassword) {
        showDloLoading("正在提交");
        // The request is kept in a field while in flight and cleared in both callbacks, but only
        // when the activity is not finishing.
        setPasswordRequest = new ProtocolUserPaymentPassword(this, mobile, code,
                cpassword, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (PaymentPasswordActivity.this != null && !PaymentPasswordActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showShortToast(PaymentPasswordActivity.this, msg);
                    setPasswordRequest = null;
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (PaymentPasswordActivity.this != null && !PaymentPasswordActivity.this.isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showShortToast(PaymentPasswordActivity.this, "设置成功");
                    // Success closes the page; a failure leaves it open with the typed values so
                    // the user can retry.
                    PaymentPasswordActivity.this.finish();
                    setPasswordRequest = null;
                }
            }
        });
        setPasswordRequest.postRequest();
    }

    /**
     * 未设置绑定提示
     */
    private void showBindDialog(String type) {
        bindDialog = new AlertDialogBind(this, type, new AlertDialogBind.OnClickConfirmListener() {
            @Override
            public void onClickConfirmListener(String bindType, String account, String code, String password) {
                // The dialog reports (bindType, account, code, password) but bindPhone takes
                // (bindType, password, account, code), so the arguments are reordered here.
                bindPhone(bindType, password, account, code);
            }
        });
        // Back finishes the activity and outside touches are ignored, so the dialog can only be
        // left by binding, its dismiss button, or leaving the page.
        bindDialog.setOnKeyListener(keyListener);
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();
        bindDialog.setOnClickdismissBtnListener(new BaseDialog.OnClickdismissBtnListener() {
            @Override
            public void onClickdismissBtn() {
                PaymentPasswordActivity.this.finish();
                bindDialog.dismiss();
            }
        });
        bindDialog.setPromptText("设置或修改支付密码须先绑定手机");
    }

    /**
     * 已设置密码提示
     */
    private void showTipDialog(CharSequence content) {
        tipDialog = new CurrencyDialog(this, "温馨提醒", content,
                new BaseDialog.OnClickdismissBtnListener() {
                    @Override
                    public void onClickdismissBtn() {
                        PaymentPasswordActivity.this.finish();
                    }
                }, new BaseDialog.OnClickConfirmBtnListener() {
            @Override
            public void onClickConfirmBtn() {
                // Message 3 makes handleMessage label the reset button "重置密码" before the warning
                // closes.
                handle.sendEmptyMessage(3);
                tipDialog.dismiss();
            }
        });
        tipDialog.setOnClickCloseBtnListener(new BaseDialog.OnClickCloseBtnListener() {
            @Override
            public void onClickCloseBtn() {
                PaymentPasswordActivity.this.finish();
            }
        });
        tipDialog.setOnKeyListener(keyListener);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setTvContentGravity(Gravity.LEFT);
        tipDialog.setCancelText("取消");
        tipDialog.setConfirmText("继续");
        tipDialog.show();
    }

    /**
     * 验证码倒计时
     */
    class Count extends CountDownTimer {
        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Message 1 makes handleMessage relabel the button "重新获取", make it clickable and turn
            // it green.
            countTimer.cancel();
            handle.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction, so 59,500 ms left shows "59 秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + " 秒");
        }
    }


    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back event finishes the activity, so a held key does not call finish
            // again for each repeat.
            if (keyCode == KeyEvent.KEYCODE_BACK //监听按键
                    && event.getRepeatCount() == 0) {
                finish();
            }
            // Returning false leaves the key unconsumed, so the dialog still runs its own back
            // handling.
            return false; //默认返回 false
        }
    };

    /**
     * Runs on the thread of the handler's looper; codes other than 1 and 3 are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                sendCodeButton.setText("重新获取");
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(Color.parseColor("#51c61b"));
                break;
            case 3:
                if (resetButton != null)
                    resetButton.setText("重置密码");
                break;
        }
    }


    /**
     * Being static with only a weak reference, queued messages do not keep a destroyed activity in
     * memory.
     */
    public static class ActivityHandle extends Handler {

        private WeakReference<PaymentPasswordActivity> activityRef;

        public ActivityHandle(PaymentPasswordActivity activity) {
            super();
            activityRef = new WeakReference<PaymentPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped.
            if (activityRef != null && activityRef.get() != null)
                activityRef.get().handleMessage(msg);
        }
    }
}
