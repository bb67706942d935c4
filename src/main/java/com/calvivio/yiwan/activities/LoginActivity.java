/*
 * Signs a user in with a name and password and links to registration, phone login and password
 * recovery. setupViews prefills the fields from UserManager's saved credentials and, for the
 * "sdk2app" login type, from an AES-encrypted file on external storage holding a JSON array whose
 * first entry supplies userName and pwd. The login button sends ProtocolLogin with type "normal"
 * behind a loading dialog and closes the screen on success. setupViews registers the activity with
 * UserInfoObserver and UserManager and releaseResources unregisters it; onLogined closes the
 * screen and onPasswordChange starts a fresh login.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.UserInfoObserver;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
import com.calvivio.yiwan.utils.AESUtils;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.FileUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.StatusBarUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.other.AdLoginBgUtils;
import com.calvivio.yiwan.view.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, UserManager.IOnLogin, UserInfoObserver.OnUserInfoAction {
    private EditText userNameEdit, passwordEdit;
    private TextView forgetPswLink, loginButton, phoneLoginLink, quickRegisterLink;

    private Button toggleButton;

    private TitleLayout titleLayout;

    /**
     * Starts false; onClick flips it after each toggle, so it always holds the state just applied.
     */
    private boolean showPassword = false;// 密码显示or隐藏

    private ImageView bgImage;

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
     * 登录
     */
    private void login(String loginType, String userName, String pwd) {
        new ProtocolLogin(LoginActivity.this, loginType, userName, pwd, new ProtocolBaseSignWithCache1.IProtocolListener() {

            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (LoginActivity.this.isFinishing()) {
                    return;
                }
                closeDlgLoading();
                ToastUtils.showShortToast(LoginActivity.this, msg);
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                if (LoginActivity.this.isFinishing()) {
                    return;
                }
                closeDlgLoading();
                ToastUtils.showShortToast(LoginActivity.this, "登陆成功");
                // Closing the screen is the only reaction to a successful login.
                LoginActivity.this.finish();
            }
        }).postRequest();
        showDloLoading("正在登陆中...");
    }

    @Override
    protected void setupViews() {
        bgImage = (ImageView) findViewById(R.id.ad_img);
        titleLayout = (TitleLayout) findViewById(R.id.login_title_layout);
        DisplayUtils.setLayout(titleLayout, 0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        titleLayout.setTitle("用户登录");
        titleLayout.setTitleTextColor(R.color.white);
        titleLayout.setOnBackListener(R.mipmap.back_white_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userNameEdit = (EditText) findViewById(R.id.user_name_edt);
        passwordEdit = (EditText) findViewById(R.id.login_password_edt);
        forgetPswLink = (TextView) findViewById(R.id.forgot_psw_text);
        loginButton = (TextView) findViewById(R.id.login_btn);
        toggleButton = (Button) findViewById(R.id.login_toggle_button);
        phoneLoginLink = (TextView) findViewById(R.id.phone_login_text);
        quickRegisterLink = (TextView) findViewById(R.id.quick_register_text);

        // With auto-login allowed both name and password are restored; otherwise only a non-empty
        // saved name is filled in.
        if (UserManager.getInst().canAutoLogin()) {
            userNameEdit.setText(UserManager.getInst().getUserName());
            passwordEdit.setText(UserManager.getInst().getPassword());
        } else {
            if (!TextUtils.isEmpty(UserManager.getInst().getUserName())) {
                userNameEdit.setText(UserManager.getInst().getUserName());
            }
        }
        quickRegisterLink.setOnClickListener(this);
        phoneLoginLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPswLink.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        // Paired with the removals in releaseResources; these registrations are how onLogined and
        // onPasswordChange reach this screen.
        UserInfoObserver.getInst().addUserInfoObserver(this);
        UserManager.getInst().addLoginListener(this);

        userNameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        // 读取登录信息
        String readFromSD = FileUtils.readContent(Environment.getExternalStorageDirectory().toString() + "/.com/huiwan/config/info.dat");
        if (readFromSD != null) {
            // Decryption runs only on a non-null read; a null or empty result skips the file
            // prefill below.
            readFromSD = AESUtils.AES_Decrypt("YOUR_AES_KEY", readFromSD);
        }

        if (readFromSD != null && !TextUtils.isEmpty(readFromSD)) {
            String loginType = UserManager.getInst().getLoginType();
            // The file overrides the earlier prefill only when the stored login type is "sdk2app".
            if (loginType.equals("sdk2app")) {
                JSONArray jsonArray = null;
                String userName = "";
                String pwd = "";
                try {
                    // Expects a JSON array and uses its first object. optString yields "" for a
                    // missing key, which would blank that field, while a parse error or empty
                    // array is caught before any setText, leaving the earlier prefill.
                    jsonArray = new JSONArray(readFromSD);
                    JSONObject obj2 = jsonArray.getJSONObject(0);
                    userName = obj2.optString("userName");
                    pwd = obj2.optString("pwd");
                    userNameEdit.setText(userName);
                    passwordEdit.setText(pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Unregistering first stops login or user-info callbacks from arriving after the view
        // references are cleared below.
        UserInfoObserver.getInst().removeUserInfoObserver(this);
        UserManager.getInst().removeLoginListener(this);
        if (null != userNameEdit) {
            userNameEdit = null;
        }
        if (null != passwordEdit) {
            passwordEdit = null;
        }
        if (null != forgetPswLink) {
            forgetPswLink.setOnClickListener(null);
            forgetPswLink = null;
        }
        if (null != loginButton) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }
        if (null != phoneLoginLink) {
            phoneLoginLink.setOnClickListener(null);
            phoneLoginLink = null;
        }
        if (null != toggleButton) {
            toggleButton.setOnClickListener(null);
            toggleButton = null;
        }
        if (null != quickRegisterLink) {
            quickRegisterLink.setOnClickListener(null);
            quickRegisterLink = null;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        GlideImageLoadUtils.displayImage(this, AdLoginBgUtils.getAdLoginUrl(), this.bgImage, GlideImageLoadUtils.getIconNormalOptions());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                String username = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Only emptiness is checked locally; when both fields are empty the missing name
                // is reported first.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {// 输入满足条件
                    login("normal", username, password);
                } else {
                    if (TextUtils.isEmpty(username)) {
                        ToastUtils.showShortToast(this, "请填写用户名");
                    } else {
                        ToastUtils.showShortToast(this, "请输入密码");
                    }
                }
                // Counted on every login tap, whether or not a request was sent.
                StatisticUtil.countLoginActivity(LoginActivity.this, "登录-马上登录");
                break;
            case R.id.quick_register_text:
                ActivityUtils.startRegisterActivity(this);
                StatisticUtil.countLoginActivity(LoginActivity.this, "登录-快速注册");
                break;
            case R.id.login_toggle_button:
                if (!showPassword) {// 显示成明文
                    this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggleButton.setBackgroundResource(R.mipmap.login_show);
                } else {// 隐藏成密码
                    toggleButton.setBackgroundResource(R.mipmap.login_hide);
                    this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor at the trimmed length, which is the end when the text has no
                // surrounding spaces.
                if (!TextUtils.isEmpty(this.passwordEdit.getText().toString().trim())) {
                    this.passwordEdit.setSelection(this.passwordEdit.getText().toString().trim().length());
                }
                showPassword = !showPassword;
                break;
            case R.id.phone_login_text:
                ActivityUtils.startLoginPhoneActivity(this);
                StatisticUtil.countLoginActivity(LoginActivity.this, "登录-手机登录");
                break;
            case R.id.forgot_psw_text:
                // Opens the recovery screen with a plain Intent; the login screen stays open
                // underneath.
                startActivity(new Intent(LoginActivity.this, ForgetPswActivity.class));
                StatisticUtil.countLoginActivity(LoginActivity.this, "登录-忘记密码");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, false);
    }

    @Override
    public void onLogining() {

    }

    /**
     * Closes this screen whenever UserManager reports a completed login to this listener.
     */
    @Override
    public void onLogined() {
        finish();
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onUpdateUserInfo() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    public String setPagerName() {
        return "登入";
    }

    /**
     * Logs in straight away with the reported account and password, using type "normal" and
     * showing the loading dialog.
     */
    @Override
    public void onPasswordChange(String account, String pass) {
        login("normal", account, pass);
    }
}
