/*
 * Runs phone-number registration: the user enters a phone number, requests an SMS code, types a
 * password and the code, ticks the agreement and submits. Typing in the phone field and leaving it
 * both post a server availability check, and its callback sets phoneAvailable and the tip text.
 * That flag then gates both sending the code and registering. Sending a code starts a 60-second
 * Count timer that swaps the get-code link for a countdown. When the timer finishes it posts
 * message 1 through RegistHandler to bring the link back, and releaseResources cancels the timer
 * and drops listeners and pending handler messages.
 */
package com.calvivio.yiwan.activities;

import android.graphics.Paint;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.UserInfoObserver;
import com.calvivio.yiwan.protocol.ProtocolRegisterVerifyPhone;
import com.calvivio.yiwan.protocol.user.ProtocolRegister;
import com.calvivio.yiwan.protocol.user.ProtocolSendMsg;
import com.calvivio.yiwan.utils.ActivityUtils;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener, UserInfoObserver.OnUserInfoAction {
	/**
	 * Starts true. Each toggle click reads it to choose masking (true) or revealing (false), then
	 * flips it.
	 */
	private boolean passwordHidden = true;
	private String phoneNumber;
	private String password;
	private String verifyCode;
	private EditText passwordEdit;
	private EditText codeEdit;
	private Button passwordToggleButton;
	private TextView getCodeView;
	private TextView registerButton;
	/**
	 * Created in initViews with a 60-second span and a 1-second tick, and cancelled and nulled in
	 * releaseResources.
	 */
	private Count countDownTimer = null;
	private EditText phoneEdit;
	private TextView forgetPasswordView;
	private ProtocolRegisterVerifyPhone verifyPhoneRequest;
	private ProtocolRegister registerRequest;
	private ProtocolSendMsg sendMsgRequest;
	private TextView countdownView;
	private TextView agreementView;
	private TextView tipView;//tip提示文字说明
	private TextView tipActionView;//tip提示点击文字说明
	private CheckBox agreeCheckBox;
	/**
	 * Starts true, so the code can be sent and registration tried before any check has answered.
	 * verifyPhone's success sets it true, and only a failure carrying phone info sets it false; a
	 * failure without info leaves it unchanged.
	 */
	private boolean phoneAvailable = true;
	/**
	 * Created with the activity, so it exists before the timer can finish, and it holds the
	 * activity only weakly.
	 */
	private RegistHandler handler = new RegistHandler(this);
	private TitleLayout titleLayout;
	private ImageView adImageView;

	/**
	 * Runs on every edit, not only when typing stops. When the trimmed text reaches exactly 11
	 * characters and passes checkCellphone, one availability request is posted. Any other length,
	 * such as deleting back to 10 digits, shows the enter-a-correct-number prompt and hides both
	 * tip links.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (phoneEdit.getText().toString().trim() != null && phoneEdit.getText().toString().trim().length() == 11) {
				if (RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
					verifyPhone(phoneEdit.getText().toString().trim());
				} else {
					tipView.setText("请确认手机号是否正确！");
					forgetPasswordView.setVisibility(View.GONE);
					tipActionView.setVisibility(View.GONE);
				}
			} else {
				tipView.setText("请输入正确手机号");
				forgetPasswordView.setVisibility(View.GONE);
				tipActionView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher commonWatcher = new TextWatcher() {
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

	/**
	 * Posts an availability check for phone and updates the tip from the answer. A failure whose
	 * mPhoneInfo is non-empty means the number cannot be used: the info is shown with the
	 * forgot-password and action links, and phoneAvailable goes false. A failure with no info only
	 * clears the tip. Every callback does nothing once the activity is finishing.
	 */
	private void verifyPhone(String phone) {
		verifyPhoneRequest = new ProtocolRegisterVerifyPhone(this, phone, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (!isFinishing()) {

					if (!TextUtils.isEmpty(verifyPhoneRequest.mPhoneInfo)) {
						tipView.setText(verifyPhoneRequest.mPhoneInfo + ",");
						forgetPasswordView.setVisibility(View.VISIBLE);
						tipActionView.setVisibility(View.VISIBLE);

						phoneAvailable = false;
					} else {
						tipView.setText("");
						forgetPasswordView.setVisibility(View.GONE);
						tipActionView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (!isFinishing()) {
					phoneAvailable = true;
					tipView.setText("该手机号可正常注册");
					forgetPasswordView.setVisibility(View.GONE);
					tipActionView.setVisibility(View.GONE);
				}
			}
		});
		verifyPhoneRequest.postRequest();
	}

	/**
	 * Checks only when the field loses focus: a length outside 6–30, for example 5 or 31
	 * characters, shows a toast and leaves the text as it is. This check uses the untrimmed
	 * length, while the submit check trims first.
	 */
	private void bindPasswordValidator(final EditText password) {
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (RegisterActivity.this != null && RegisterActivity.this.isFinishing() == false && hasFocus == false && (password.getText().length() < 6 || password.getText().length() > 30)) {
					ToastUtils.showShortToast(RegisterActivity.this, "请输入6-30个字符");
				}
			}
		});
	}

	/**
	 * On focus loss, a number passing checkCellphone goes to verifyPhone; otherwise the tip asks
	 * the user to confirm the number. It reads the activity's phoneEdit field, which initViews
	 * passes in as the same view.
	 */
	private void bindPhoneValidator(final EditText phoneEdit) {
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (RegisterActivity.this != null && RegisterActivity.this.isFinishing() == false && hasFocus == false) {
					if (RegularExpression.checkCellphone(RegisterActivity.this.phoneEdit.getText().toString().trim())) {
						verifyPhone(RegisterActivity.this.phoneEdit.getText().toString().trim());
					} else {
						tipView.setText("请确认手机号是否正确！");
						forgetPasswordView.setVisibility(View.GONE);
						tipActionView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Posts the register request and then shows the loading dialog, which both callbacks close. On
	 * success it toasts and finishes the activity; on failure it toasts the server's message and
	 * stays.
	 */
	private void doRegister(String username, String password, String checkcode) {
		registerRequest = new ProtocolRegister(this, username, password, checkcode, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (! isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(RegisterActivity.this, msg);
				}
			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (! isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(RegisterActivity.this, "注册成功");
					RegisterActivity.this.finish();
				}
			}
		});
		registerRequest.postRequest();

		showDloLoading("注册中...");
	}

	/**
	 * Asks the server to send a code to mobile_number for the register page. The result only
	 * produces a toast, and the countdown started by the caller runs on regardless of it.
	 */
	private void sendVerifyCode(final String mobile_number) {
		sendMsgRequest = new ProtocolSendMsg(this, mobile_number, ProtocolSendMsg.PAGE_REGISTER_ACTIVITY, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (! isFinishing()) {
					ToastUtils.showLongToast(RegisterActivity.this, msg);
				}
			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (! isFinishing()) {
					ToastUtils.showLongToast(RegisterActivity.this, "发送成功！");
				}
			}
		});
		sendMsgRequest.postRequest();
	}

	@Override
	protected void initViews() {
		// 60 000 ms in total with a 1 000 ms tick, so onTick counts down about once a second
		// before onFinish.
		countDownTimer = new Count(60 * 1000, 1000);
		adImageView = (ImageView) findViewById(R.id.iv_register_img);
		titleLayout = (TitleLayout) findViewById(R.id.layout_title);
		DisplayUtils.setLayout(titleLayout, 0, DisplayUtils.getStatusBarHeight(this), 0, 0);

		titleLayout.setTitle("用户注册");
		titleLayout.setTitleTextColor(R.color.color_white);
		titleLayout.setOnBackListener(R.drawable.icon_top_back_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		passwordEdit = (EditText) findViewById(R.id.et_reg_password);
		codeEdit = (EditText) findViewById(R.id.et_reg_code);
		passwordToggleButton = (Button) findViewById(R.id.btn_password_toggle);
		getCodeView = (TextView) findViewById(R.id.tv_get_code);
		agreementView = (TextView) findViewById(R.id.tv_register_user_agreement);
		countdownView = (TextView) findViewById(R.id.tv_get_countdown);
		tipView = (TextView) findViewById(R.id.tv_register_tip);
		agreeCheckBox = (CheckBox) findViewById(R.id.check_register_user_agreement);

		phoneEdit = (EditText) findViewById(R.id.et_reg_phone);
		registerButton = (TextView) findViewById(R.id.tv_register);
		forgetPasswordView = (TextView) findViewById(R.id.tv_register_forget_password);
		tipActionView = (TextView) findViewById(R.id.tv_register_tip_action);
		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Prefills the phone field with the number CommonHelper returns. phoneWatcher is attached
		// further down, so this setText posts no availability check.
		if (!TextUtils.isEmpty(CommonHelper.getPhoneNumber(this))) {
			phoneEdit.setText(CommonHelper.getPhoneNumber(this));
		}

		// The password field starts unmasked.
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		forgetPasswordView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		passwordToggleButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		agreeCheckBox.setChecked(false);

		bindPasswordValidator(passwordEdit);
		bindPhoneValidator(phoneEdit);

		// Registered so that onPasswordChange can close this screen.
		UserInfoObserver.getInst().addUserInfoObserver(this);

		phoneEdit.addTextChangedListener(commonWatcher);
		passwordEdit.addTextChangedListener(commonWatcher);
		codeEdit.addTextChangedListener(commonWatcher);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (passwordToggleButton != null) {
			passwordToggleButton.setOnClickListener(null);
			passwordToggleButton = null;
		}

		if (getCodeView != null) {
			getCodeView.setOnClickListener(null);
			getCodeView = null;
		}

		if (registerButton != null) {
			registerButton.setOnClickListener(null);
			registerButton = null;
		}

		verifyPhoneRequest = null;
		registerRequest = null;
		sendMsgRequest = null;
		phoneEdit = null;
		passwordEdit = null;
		codeEdit = null;
		countdownView = null;

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Forwards messages to the activity through a WeakReference and drops them once the activity
	 * has been collected.
	 */
	private static class RegistHandler extends Handler {
		private WeakReference<RegisterActivity> activityRef;

		public RegistHandler(RegisterActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null && activityRef.get() != null) {
				activityRef.get().handleMessage(msg);
			}
		}
	}

	/**
	 * Message 1 comes from Count.onFinish: it relabels the get-code link for a retry, hides the
	 * countdown and shows the link again. Every other code is ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				getCodeView.setText("重新获取");
				countdownView.setVisibility(View.GONE);
				getCodeView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	class Count extends CountDownTimer {
		public Count(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countDownTimer.cancel();
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: 59 400 ms displays as 59.
			countdownView.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_activity_register;
	}

	@Override
	public void loadData() {
		super.loadData();
		// Loads the register background image from the URL AdLoginBgUtils supplies.
		GlideImageLoadUtils.displayImage(this, AdLoginBgUtils.getAdRegisterUrl(), adImageView, GlideImageLoadUtils.getIconNormalOptions());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(this, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// With the field starting unmasked and the flag true, the first click masks the text
			// and shows the hide icon. The next click reveals it again, and the flag flips after
			// each click.
			case R.id.btn_password_toggle:
				if (! passwordHidden) {
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordToggleButton.setBackgroundResource(R.drawable.btn_pwd_show_login);
				} else {
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordToggleButton.setBackgroundResource(R.drawable.btn_pwd_hide_login);
				}

				// Puts the cursor at the trimmed length, which is the end unless the text has
				// trailing spaces; empty text is skipped.
				if (! TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
					passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
				}
				passwordHidden = ! passwordHidden;
				break;
			case R.id.tv_register_forget_password:
				ActivityUtils.startForgetPswActivity(this);
				break;
			// Needs a number passing checkCellphone and phoneAvailable still true. The countdown
			// then replaces the link before the SMS request is sent. Otherwise an empty number and
			// a malformed one get separate messages.
			case R.id.tv_get_code:
				password = passwordEdit.getText().toString().trim();
				if (RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
					if (phoneAvailable) {
						countdownView.setVisibility(View.VISIBLE);
						getCodeView.setVisibility(View.GONE);
						countDownTimer.start();
						sendVerifyCode(phoneEdit.getText().toString().trim());
					} else {
						ToastUtils.showShortToast(RegisterActivity.this, "请检查手机号是否可用或已注册");
					}
				} else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					Toast.makeText(this, "手机号码为空！", Toast.LENGTH_SHORT).show();
				} else if (! RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
					ToastUtils.showShortToast(this, "请输入正确的手机号！");
				}
				break;
			// Needs a code, a password and a valid number. verifyPhone is posted again, and the
			// gate reads phoneAvailable as it stands at that moment. Then the trimmed password
			// must be 6–30 characters, then the agreement box must be checked.
			case R.id.tv_register:
				phoneNumber = phoneEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				verifyCode = codeEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password)
						&& RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
					verifyPhone(phoneEdit.getText().toString().trim());
					if (!phoneAvailable) {
						ToastUtils.showShortToast(this, "请检查手机号是否可用或已注册");
					} else if (password.length() < 6 || password.length() > 30) {
						ToastUtils.showShortToast(this, "请输入6-30个字符的密码");
					} else {
						if (agreeCheckBox.isChecked()) {
							doRegister(phoneNumber, password, verifyCode);
						} else {
							ToastUtils.showShortToast(this, "请勾选用户协议");
						}
					}
				} else {
					// Reports the first failing field, in this order: empty phone, malformed
					// phone, empty code, otherwise the password.
					if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
						Toast.makeText(this, "手机号码为空！", Toast.LENGTH_SHORT).show();
					} else if (!RegularExpression.checkCellphone(phoneEdit.getText().toString().trim())) {
						ToastUtils.showShortToast(this, "请检查手机号码！");
					} else if (TextUtils.isEmpty(verifyCode)) {
						ToastUtils.showShortToast(this, "请输入验证码！");
					} else {
						ToastUtils.showShortToast(this, "请检查密码");
					}
				}

				// Counted on every tap, whether or not a registration request was sent.
				StatisticUtil.countLoginActivity(this, "注册-立即注册");
				break;
			case R.id.tv_register_user_agreement:
				ActivityUtils.startUserProtocolActivity(this);
			default:
				break;
		}
	}

	@Override
	public String setPagerName() {
		return "用户注册界面";
	}

	@Override
	public void onUpdateUserInfo() {

	}

	@Override
	public void onPasswordChange(String newPassword, String oldPassword) {
		finish();
	}
}
