/*
 * Phone-number login screen: the user enters a mobile number, requests an SMS code, then submits
 * number and code to log in. Tapping the get-code button validates the number, swaps the button
 * for a 60-second countdown label and posts the send-code request. When the countdown ends, or the
 * send fails, the timer posts message 1 through RegistHandler, and handleMessage swaps the button
 * back. A successful login marks UserManager as logging in and closes the screen; release()
 * cancels the timer and handler messages and drops view references.
 */
package com.calvivio.yiwan.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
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
 * 登陆页面
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    //手机号
    private EditText phone_et;
    //验证码
    private EditText check_code_et;
    //获取验证码
    private TextView get_check_code_tv;
    //倒计时
    private TextView check_count_et;
    //登录
    private TextView login_btn;
    //手机号
    private String phoneNumber;
    //验证码
    private String verifyCode;
    private CountDownTimer countTimer = null;
    private TitleLayout titleLayout;
    private ImageView ad_bg_iv;
    /**
     * Both input fields get this watcher in initViews, but each of its callbacks has an empty
     * body, so typing triggers no behaviour.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar mode is set after super.onCreate; initViews later pushes the title bar down
        // by the status bar height.
        StatusBarUtils.setStatusBarMode(LoginPhoneActivity.this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public String setPagerName() {
        return "手机登录";
    }

    /**
     * Built during field initialisation, so the handler binds to the thread that constructs the
     * activity; it keeps only a weak reference to the activity.
     */
    private RegistHandler registHandler = new RegistHandler(this);

    /**
     * 手机登录
     */
    private void login(String phone, String verifyCode) {
        // The loading dialog is shown right after posting, and each callback closes it only while
        // the activity is not finishing.
        ProtocolLogin login = new ProtocolLogin(this, "phone", phone, verifyCode, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showShortToast(LoginPhoneActivity.this, msg);
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                // The logging-in state is set on UserManager even if the screen is already
                // finishing; only the UI work is skipped.
                UserManager.getInst().setLogining();
                if (!isFinishing()) {
                    closeDlgLoading();
                    ToastUtils.showShortToast(LoginPhoneActivity.this, "登陆成功");
                    finish();
                }
            }
        });
        login.postRequest();
        showDloLoading("正在登陆中...");
    }

    private ProtocolSendMsg sendMsgProtocol;

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String mobile) {
        // Kept in a field so release() can drop the reference; the countdown is already running
        // when this is called.
        sendMsgProtocol = new ProtocolSendMsg(LoginPhoneActivity.this, mobile, ProtocolSendMsg.PAGE_LOGIN_PHONE_ACTIVITY, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (!isFinishing()) {
                    ToastUtils.showLongToast(LoginPhoneActivity.this, msg);
                    // Calling onFinish directly ends the countdown early: it cancels the timer and
                    // posts message 1, which brings the get-code button back so the user can
                    // retry.
                    countTimer.onFinish();
                }
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (!isFinishing()) {
                    ToastUtils.showLongToast(LoginPhoneActivity.this, "发送成功！");
                }
            }
        });
        sendMsgProtocol.postRequest();
    }

    /**
     * Inner, non-static timer that writes to this activity's countdown label each tick and reports
     * the end through registHandler instead of touching the button itself.
     */
    class Count extends CountDownTimer {
        public Count(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // countTimer is this same Count instance, so the cancel stops it when onFinish is
            // called by hand before the 60 seconds are up.
            countTimer.cancel();
            registHandler.sendEmptyMessage(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 59999 ms / 1000 gives 59, so the
            // label reads 59秒后重新发送.
            check_count_et.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    @Override
    protected void initViews() {
        // One 60-second countdown ticking once per second, created once per screen and restarted
        // by each get-code tap.
        countTimer = new Count(60000, 1000);
        ad_bg_iv = (ImageView) findViewById(R.id.ad_bg_iv);
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        DisplayUtils.setLayout(titleLayout, 0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        titleLayout.setTitle("手机登录");
        titleLayout.setTitleTextColor(R.color.font_color_666666);
        titleLayout.setOnBackListener(R.drawable.title_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        check_code_et = (EditText) findViewById(R.id.check_code_et);
        get_check_code_tv = (TextView) findViewById(R.id.get_check_code_tv);
        check_count_et = (TextView) findViewById(R.id.check_count_et);
        phone_et = (EditText) findViewById(R.id.phone_et);

        login_btn = (TextView) findViewById(R.id.login_btn);

        // The number prefills from the stored user name first; only when that is empty does it
        // fall back to the number CommonHelper reads from the device, and it stays blank if both
        // are empty.
        if (!TextUtils.isEmpty(UserManager.getInst().getUserName())) {
            phone_et.setText(UserManager.getInst().getUserName());
        } else {
            if (!TextUtils.isEmpty(CommonHelper.getPhoneNumber(LoginPhoneActivity.this))) {
                phone_et.setText(CommonHelper.getPhoneNumber(LoginPhoneActivity.this));
            }
        }


        get_check_code_tv.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        phone_et.addTextChangedListener(textWatcher);
        check_code_et.addTextChangedListener(textWatcher);

    }


    @Override
    protected void release() {
        super.release();

        // Cancelling stops further ticks and onFinish, which would otherwise write to views nulled
        // below.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }

        if (get_check_code_tv != null) {
            get_check_code_tv.setOnClickListener(null);
            get_check_code_tv = null;
        }
        if (login_btn != null) {
            login_btn.setOnClickListener(null);
            login_btn = null;
        }
        sendMsgProtocol = null;
        phone_et = null;
        check_code_et = null;
        check_count_et = null;
        // Removing all callbacks and messages drops a pending message 1, so handleMessage cannot
        // run on the nulled views.
        if (registHandler != null) {
            registHandler.removeCallbacksAndMessages(null);
            registHandler = null;
        }

    }

    /**
     * Called by RegistHandler on its thread; message 1 turns the button label into 重新获取 and swaps
     * the countdown label back out.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            get_check_code_tv.setText("重新获取");
            check_count_et.setVisibility(View.GONE);
            get_check_code_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        GlideImageLoadUtils.displayImage(LoginPhoneActivity.this, AdLoginBgUtils.getAdPhoneUrl(), ad_bg_iv, GlideImageLoadUtils.getIconNormalOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.get_check_code_tv:
                // The trimmed number must pass the cellphone check before the countdown starts;
                // otherwise nothing is sent and a toast asks for a valid number.
                if (RegularExpression.checkCellphone(phone_et.getText().toString().trim())) {
                    check_count_et.setVisibility(View.VISIBLE);
                    get_check_code_tv.setVisibility(View.GONE);
                    countTimer.start();
                    sendVerifyCode(phone_et.getText().toString().trim());
                } else {
                    ToastUtils.showShortToast(LoginPhoneActivity.this, "请输入正确的手机号！");
                }
                break;
            case R.id.login_btn:
                phoneNumber = phone_et.getText().toString().trim();
                verifyCode = check_code_et.getText().toString().trim();

                // Checks run in order: empty number, then malformed number, then empty code, so
                // the toast names the first problem found. Only a valid number plus a non-empty
                // code reaches login.
                if (TextUtils.isEmpty(verifyCode) || !RegularExpression.checkCellphone(phone_et.getText().toString().trim())) {
                    if (TextUtils.isEmpty(phone_et.getText().toString().trim())) {
                        Toast.makeText(LoginPhoneActivity.this, "手机号码为空！", Toast.LENGTH_SHORT).show();
                    } else if (!RegularExpression.checkCellphone(phone_et.getText().toString().trim())) {
                        ToastUtils.showShortToast(LoginPhoneActivity.this, "请检查手机号码！");
                    } else {
                        ToastUtils.showShortToast(LoginPhoneActivity.this, "请输入验证码！");
                    }
                } else {
                    login(phoneNumber, verifyCode);
                }
                // The tap is counted for statistics whether or not the input passed validation.
                StatisticUtil.countLoginActivity(LoginPhoneActivity.this, "手机登录-登录按钮");
                break;
        }
    }


    private static class RegistHandler extends android.os.Handler {
        private WeakReference<LoginPhoneActivity> activityRef;

        public RegistHandler(LoginPhoneActivity act) {
            super();
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may be collected before a queued message arrives; then the message is
            // dropped.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }

    }
}
