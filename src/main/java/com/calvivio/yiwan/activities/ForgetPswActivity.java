/*
 * Resets a password by phone: the user asks for an SMS code, then submits phone, code and new
 * password. Tapping the code link validates the phone, swaps the link for a 60-second countdown
 * and sends ProtocolSendMsg; when Count finishes it posts message 1 through the weakly held
 * RegistHandler, and handleMessage brings the link back. Tapping reset checks the fields locally
 * before sending ProtocolForget, and a successful response shows the server message and closes the
 * screen. setupViews creates the timer and binds the views, and releaseResources cancels the
 * timer, clears queued handler messages and drops every view reference.
 */
package com.calvivio.yiwan.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolForget;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.RegularExpression;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.StatusBarUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.AdLoginBgUtils;
import com.calvivio.yiwan.view.TitleLayout;

import java.lang.ref.WeakReference;

/**
 * 通过手机验证码找回密码
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, passwordEdit,codeEdit;
    private TextView getCodeText, resetButton,countdownText;
    private String phone, password,code;
    /**
     * Starts true because setupViews begins with the password in plain text; each toggle tap flips
     * it.
     */
    private boolean showPassword = true;// 密码显示or隐藏
    private ImageView bgImage;

    private Button toggleButton;

    private TitleLayout titleLayout;

    private ProtocolForget forgetProtocol;
    private ProtocolSendMsg sendMsgProtocol;

    /**
     * Created in setupViews as 60000 ms with 1000 ms ticks and started on each valid code request.
     */
    private Count countTimer = null;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * screen alive; messages are forwarded only while the activity can still be reached.
     */
    private static class RegistHandler extends Handler {
        private WeakReference<ForgetPswActivity> activityRef = null;

        public RegistHandler(ForgetPswActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef && null != activityRef.get()) {
                activityRef.get().handleMessage(msg);
            }
        }
    }
    /**
     * Built while the activity is being constructed on the main thread, so its messages are
     * handled on that thread.
     */
    private RegistHandler handler = new RegistHandler(this);

    class Count extends CountDownTimer {    //倒计时内部类

        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 45500 ms left shows as 45 seconds.
            ForgetPswActivity.this.countdownText.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            countTimer.cancel();
            // The view change goes through the handler as message 1, which handleMessage turns
            // back into the "get again" link.
            handler.sendEmptyMessage(1);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Only what == 1 is acted on: it hides the countdown and shows the code link again with its
     * retry text.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                getCodeText.setText("重新获取");
                countdownText.setVisibility(View.GONE);
                getCodeText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 密码校验
     */
    private void addLengthCheckOnFocus(final EditText textView) {
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {

                } else {
                    if (textView.getText().length() < 6 || textView.getText().length() > 30) {
                        ToastUtils.showShortToast(ForgetPswActivity.this, "请输入6-30个字符");
                    }
                }
            }
        });
    }

    private void requestResetPassword(String strPassword,String strPhone,String strCode){
        // Kept in a field because onSuccess reads the server message from forgetProtocol.mMSG
        // rather than from its own msg argument.
        forgetProtocol = new ProtocolForget(this, strPassword, strPhone, strCode, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                // Both callbacks return early once the activity is finishing, so no toast or
                // finish is attempted on a closing screen.
                if (ForgetPswActivity.this.isFinishing()) {
                    return;
                }
                ToastUtils.showShortToast(ForgetPswActivity.this, msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ForgetPswActivity.this.isFinishing()) {
                    return;
                }
                ToastUtils.showShortToast(ForgetPswActivity.this, forgetProtocol.mMSG);
                // Closing the screen is the only reaction to a successful reset.
                ForgetPswActivity.this.finish();
            }
        });

        forgetProtocol.postRequest();
    }

    /**
     * 发送短信请求
     */
    private void sendVerifyCode(String phone) {
        // Tags the request as coming from the forgot-password page. Either outcome only shows a
        // long toast; the countdown started before this call keeps running even when sending
        // fails.
        sendMsgProtocol = new ProtocolSendMsg(this, phone, ProtocolSendMsg.PAGE_FORGET_PSW_ACTIVITY, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (ForgetPswActivity.this.isFinishing()) {
                    return;
                }
                ToastUtils.showLongToast(ForgetPswActivity.this, msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (ForgetPswActivity.this.isFinishing()) {
                    return;
                }
                ToastUtils.showLongToast(ForgetPswActivity.this, "发送成功");
            }
        });
        sendMsgProtocol.postRequest();
    }

    @Override
    protected void setupViews() {
        // 60 seconds in total, one tick per second, which drives the countdown text.
        countTimer = new Count(60000, 1000);
        bgImage = (ImageView) findViewById(R.id.ad_img);
        titleLayout = (TitleLayout) findViewById(R.id.forget_title_layout);
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        DisplayUtils.setLayout(titleLayout, 0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        titleLayout.setTitle("忘记密码");
        titleLayout.setTitleTextColor(R.color.white);
        titleLayout.setOnBackListener(R.mipmap.back_white_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passwordEdit = (EditText) findViewById(R.id.forget_password_edt);
        codeEdit = (EditText) findViewById(R.id.code_edt);
        getCodeText = (TextView) findViewById(R.id.get_code_text);
        countdownText = (TextView) findViewById(R.id.countdown_txt);
        phoneEdit = (EditText) findViewById(R.id.phone_edt);
        resetButton = (TextView) findViewById(R.id.reset_btn);
        toggleButton = (Button) findViewById(R.id.forget_toggle_button);

        getCodeText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        // Starts in plain text, matching showPassword being true.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // The phone field is prefilled only when the helper returns a non-empty number.
        if(!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this)))
        {
            phoneEdit.setText(CommonHelper.getPhoneNumber(this));
        }

        // Only the password field gets the 6 to 30 focus-loss warning.
        addLengthCheckOnFocus(passwordEdit);

        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The timer is cancelled before the views are dropped, which stops further ticks from
        // writing to countdownText.
        if(null != countTimer){
            countTimer.cancel();
            countTimer = null;
        }
        if (null != toggleButton) {
            toggleButton = null;
        }
        if (null != getCodeText) {
            getCodeText.setOnClickListener(null);
            getCodeText = null;
        }
        if (null != resetButton) {
            resetButton.setOnClickListener(null);
            resetButton = null;
        }
        forgetProtocol = null;
        sendMsgProtocol = null;
        if (null != phoneEdit) {
            phoneEdit = null;
        }
        if (null != passwordEdit) {
            passwordEdit = null;
        }
        if (null != codeEdit) {
            codeEdit = null;
        }
        if (null != countdownText) {
            countdownText = null;
        }
        if (null != handler) {
            // Removing queued messages stops a pending message 1 from reaching handleMessage after
            // the views are cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        GlideImageLoadUtils.displayImage(this, AdLoginBgUtils.getAdForgerUrl(), this.bgImage, GlideImageLoadUtils.getIconNormalOptions());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_btn:
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                code= codeEdit.getText().toString().trim();
                // All three must hold: code and password non-empty and the phone accepted by
                // checkCellphone; the password length is checked separately next.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)&&RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {// 输入满足条件
                    // Bounds are inclusive and apply to trimmed text, so "  abc123 " counts as 6
                    // characters and passes.
                    if (password.length() >= 6 && password.length() <= 30) {
                        requestResetPassword(password,phone,code);
                    } else {
                        ToastUtils.showShortToast(this, "请输入6-30个字符的密码");
                    }
                }else{
                    // Reports only the first failure, checked in order: empty phone, invalid
                    // phone, empty code, and otherwise the password.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        Toast.makeText(this, "手机号码为空！", Toast.LENGTH_SHORT).show();
                    } else if (!RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
                        ToastUtils.showShortToast(this, "请检查手机号码！");
                    }else if(TextUtils.isEmpty(code)){
                        ToastUtils.showShortToast(this, "请输入验证码！");
                    }else{
                        ToastUtils.showShortToast(this, "请检查密码");
                    }
                }
                // Counted on every reset tap, whether or not the input passed.
                StatisticUtil.countLoginActivity(ForgetPswActivity.this, "忘记密码-重置密码");
                break;
            case R.id.forget_toggle_button:
                // Switches between plain and masked display and swaps the icon to match the new
                // state.
                if (!showPassword) {// 显示成明文
                    this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggleButton.setBackgroundResource(R.mipmap.login_show);
                } else {// 隐藏成密码
                    this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleButton.setBackgroundResource(R.mipmap.login_hide);
                }
                showPassword = !showPassword;
                if (!TextUtils.isEmpty(this.passwordEdit.getText().toString().trim())) {
                    // Puts the cursor at the trimmed length of the text, which is the end when
                    // there are no surrounding spaces.
                    this.passwordEdit.setSelection(this.passwordEdit.getText().toString().trim().length());
                }
                break;
            case R.id.get_code_text:
                password = passwordEdit.getText().toString().trim();
               // On a valid phone the link is hidden, the countdown shown and the timer started
               // before the request is sent, so the user cannot ask again for 60 seconds.
               if (RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
                    countdownText.setVisibility(View.VISIBLE);
                    getCodeText.setVisibility(View.GONE);
                    countTimer.start();
                    sendVerifyCode(phoneEdit.getText().toString().trim());
                } else {
                    // Tells an empty phone apart from a malformed one.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        Toast.makeText(ForgetPswActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (!RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
                        ToastUtils.showShortToast(ForgetPswActivity.this, "请输入正确的手机号！");
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the activity's window exists when the status bar mode is
        // set.
        StatusBarUtils.setStatusBarMode(this, false);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public String setPagerName() {
        return "找回密码界面";
    }
}
