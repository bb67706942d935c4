/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, the qq field,
 * bound phone and email, identity-check status, password and logout. initViews fills the rows from
 * UserManager's cached values, wires the clicks and builds the reusable dialogs, while loadData
 * asks the server for the phone and email binding state and refreshAccountInfo copies it into
 * fields, UserManager and the masked row labels. Each edit runs from a dialog confirm to an update
 * or bind method to a protocol request, whose listener updates UserManager and the views; the
 * account-changing requests end by calling loadData again. Avatar changes take three activity
 * results in turn: camera (code 1) or gallery (code 2), then crop (PHOTO_REQUEST_CUT), then an
 * upload followed by a server icon update. Most callbacks check isFinishing before touching views,
 * and the login listener added in initViews is removed in releaseViews.
 */
package com.calvivio.yiwan.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.bean.IDCardInfoBean;
import com.calvivio.yiwan.bean.PhoneAndEmailState;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.AlertDialogBirthday;
import com.calvivio.yiwan.dialog.AlertDialogChange;
import com.calvivio.yiwan.dialog.AlertDialogChooseChangeOrUnbind;
import com.calvivio.yiwan.dialog.AlertDialogChooseSex;
import com.calvivio.yiwan.dialog.AlertDialogModifyPwd;
import com.calvivio.yiwan.dialog.AlertDialogNickName;
import com.calvivio.yiwan.dialog.AlertDialogSetQQ;
import com.calvivio.yiwan.dialog.AlertDialogUnbind;
import com.calvivio.yiwan.dialog.DialogIDCardCheck;
import com.calvivio.yiwan.dialog.PhoneAndEmailToBindDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.upload.UploadThreadPool;
import com.calvivio.yiwan.network.upload.UserLogoUpload;
import com.calvivio.yiwan.protocol.ProtocolBindEmailAndPhone;
import com.calvivio.yiwan.protocol.ProtocolUpdateUserIcon;
import com.calvivio.yiwan.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.calvivio.yiwan.protocol.user.ProtocolLogout;
import com.calvivio.yiwan.protocol.user.ProtocolPasswordChange;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailBind;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailChange;
import com.calvivio.yiwan.protocol.user.ProtocolPhoneOrEmailUnbind;
import com.calvivio.yiwan.protocol.user.ProtocolSex;
import com.calvivio.yiwan.protocol.user.ProtocolUpdateBirthday;
import com.calvivio.yiwan.protocol.user.ProtocolUpdateNickname;
import com.calvivio.yiwan.protocol.user.ProtocolUpdateQQ;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.AlertDialogExit;
import com.calvivio.yiwan.widget.UploadingPhotoPrograss;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the row clicks can be routed through onClick, and
 * UserManager.IOnLogin so that a completed login reloads the binding state.
 */
public class PersonalInfoActivity extends BaseLoadingActivity implements View.OnClickListener, UserManager.IOnLogin {

	private RelativeLayout avatarLayout, nicknameLayout, phoneLayout, emailLayout, sexLayout, qqLayout, birthdayLayout;
	private View passwordLayout;
	private ImageView avatarImage;
	private TextView nicknameText, sexText, birthdayText, qqText, phoneText, emailText, logoutView;
	private TextView idCardStatusText;
	/**
	 * Latest server binding state. Every successful loadData replaces it, and only
	 * refreshAccountInfo reads it.
	 */
	private PhoneAndEmailState phoneAndEmailState;
	private UploadingPhotoPrograss uploadProgressView;

	/**
	 * Requests are kept in fields because their success callbacks read results such as mMSG or
	 * mBean back from the request object after postRequest has returned.
	 */
	private ProtocolUpdateUserIcon userIconRequest;
	private ProtocolUpdateNickname nicknameRequest;
	private ProtocolSex sexRequest;
	private ProtocolUpdateBirthday birthdayRequest;
	private ProtocolUpdateQQ qqUpdateRequest;
	private ProtocolPhoneOrEmailBind phoneOrEmailBindRequest;
	private ProtocolBindEmailAndPhone bindEmailAndPhoneRequest;
	private ProtocolPhoneOrEmailChange phoneOrEmailChangeRequest;
	private ProtocolPasswordChange passwordChangeRequest;
	private ProtocolPhoneOrEmailUnbind phoneOrEmailUnbindRequest;
	private ProtocolLogout logoutRequest;

	private ProtocolGetPhoneAndEmailInfo phoneAndEmailInfoRequest;

	/**
	 * Account type codes passed to the bind, change and unbind dialogs. showChangeOrUnbindDialog
	 * and showUnbindDialog compare the type against the literal "1", so TYPE_PHONE must keep that
	 * value.
	 */
	public static final String TYPE_PHONE = "1";
	public static final String TYPE_EMAIL = "2";
	/**
	 * Binding flags copied from the server by refreshAccountInfo. onClick reads 0 as unbound and 1
	 * as bound, and any other value makes the phone and email rows do nothing. Both stay 0 until
	 * loadData succeeds, so an early phone click opens the bind dialog.
	 */
	public int mBindPhone, mBindEmail;
	/**
	 * Sex codes sent to the server; updateSexText shows SEX_MAN as 男 and every other code as 女.
	 */
	public static final int SEX_MAN = 1;

	public static final int SEX_WOMAN = 2;
	/**
	 * Request code for the crop step. The camera and gallery steps use the literals 1 and 2, in
	 * openCamera and showAvatarChooser.
	 */
	public static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Built once in initDialogs and reused across clicks. The bind, combined-bind, change, unbind
	 * and choose dialogs are instead rebuilt each time they are shown.
	 */
	private AlertDialogNickName nicknameDialog;
	private AlertDialogChooseSex sexDialog;
	private AlertDialogBirthday birthdayDialog;
	private AlertDialogSetQQ qqDialog;
	private AlertDialogBind bindDialog;
	private PhoneAndEmailToBindDialog phoneAndEmailToBindDialog;
	private AlertDialogChange changeDialog;
	private AlertDialogUnbind unbindDialog;
	private AlertDialogModifyPwd passwordChangeDialog;
	private AlertDialogChooseChangeOrUnbind chooseDialog;

	/**
	 * The raw phone and email from the last load are what the change and unbind dialogs receive;
	 * the masked copies are only for the row labels.
	 */
	private String phoneNumber, emailAddress, maskedPhone, maskedEmail;

	/**
	 * Recreated on every avatar-row click; each option on the sheet dismisses it.
	 */
	private AlertDialog avatarChooseDialog;
	// 拍照文件的保存地址
	private File cameraPhotoFile = null;
	// 剪裁图片保存地址
	private File cropImageFile = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_info;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.personal_info_body;
	}

	/**
	 * Rows are filled from UserManager's cached profile first, so the screen has content before
	 * loadData returns; the phone and email labels wait for the server.
	 */
	@Override
	protected void initViews() {

		avatarLayout = (RelativeLayout) findViewById(R.id.personal_info_avatar_set_layout);
		nicknameLayout = (RelativeLayout) findViewById(R.id.personal_info_nickname_set_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.personal_info_phone_set_layout);
		emailLayout = (RelativeLayout) findViewById(R.id.personal_info_email_set_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.personal_info_sex_set_layout);
		qqLayout = (RelativeLayout) findViewById(R.id.personal_info_qq_set_layout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.personal_info_birthday_set_layout);
		avatarImage = (ImageView) findViewById(R.id.personal_info_avatar_set_image_iv);
		nicknameText = (TextView) findViewById(R.id.personal_info_nickname_set_text_tv);
		sexText = (TextView) findViewById(R.id.personal_info_sex_set_text_tv);
		birthdayText = (TextView) findViewById(R.id.personal_info_birthday_set_text_tv);
		qqText = (TextView) findViewById(R.id.personal_info_qq_set_text_tv);
		phoneText = (TextView) findViewById(R.id.personal_info_phone_set_text_tv);
		emailText = (TextView) findViewById(R.id.personal_info_email_set_text_tv);
		passwordLayout = findViewById(R.id.personal_info_repwd_set_layout);
		logoutView = (TextView) findViewById(R.id.personal_info_logout_tv);
		idCardStatusText = (TextView) findViewById(R.id.personal_info_idcard_text_tv);

		// The identity-check row opens a new DialogIDCardCheck, seeded with the cached
		// IDCardInfoBean, on every click.
		findViewById(R.id.personal_info_idcard_set_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogIDCardCheck dialogIDCardCheck = new DialogIDCardCheck(PersonalInfoActivity.this, R.style.AppTheme_Dialog_Custom,UserManager.getInst().getIdCardInfoBean());
				dialogIDCardCheck.show();
				//实名认证提交后改变状态
				dialogIDCardCheck.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Maps 3 to under review, 1 to verified and 2 to rejected, and keeps the
						// tap-to-verify text for a null bean or any other type. The bean is read
						// again from UserManager after dismissal rather than reusing the one
						// passed in.
						String cardType = "点击认证";
						IDCardInfoBean iDCardInfoBean = UserManager.getInst().getIdCardInfoBean();
						if(iDCardInfoBean != null){
							switch (UserManager.getInst().getIdCardInfoBean().type){
								case 3:
									cardType = "审核中";
									break;
								case 1:
									cardType = "已认证";
									break;
								case 2:
									cardType = "不通过";
									break;
								default:
                			break;
							}
						}
						idCardStatusText.setText(cardType);
					}
				});
			}
		});

		if (!TextUtils.isEmpty(UserManager.getInst().getNickName())) {
			nicknameText.setText(UserManager.getInst().getNickName());
		}
		// Sex is cached as a string: "1" shows 男, any other non-empty value shows 女, and an empty
		// value leaves the layout text.
		if (!TextUtils.isEmpty(UserManager.getInst().getmSex())) {
			if (UserManager.getInst().getmSex().equals("1")) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
		}
		// A birth value of 0 counts as unset and leaves the layout default.
		if (UserManager.getInst().getmBirth() != 0) {
			birthdayText.setText(CommonHelper.formatTime(UserManager.getInst().getmBirth(), true));
		}
		if (!TextUtils.isEmpty(UserManager.getInst().getmQQ())) {
			qqText.setText(UserManager.getInst().getmQQ());
		}
		// The avatar is loaded only when an icon URL is cached; otherwise the layout's image
		// stays.
		if (!TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
			GlideImageLoadUtils.displayCircleImage(this, UserManager.getInst().getUserIcon(), avatarImage, 1,
					Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
		}

		// Same mapping as the dismiss listener above, so the initial label and the post-dialog
		// label agree; change both together.
		String cardType = "点击认证";
		IDCardInfoBean iDCardInfoBean = UserManager.getInst().getIdCardInfoBean();
		if(iDCardInfoBean != null){
			switch (UserManager.getInst().getIdCardInfoBean().type){
				case 3:
					cardType = "审核中";
					break;
				case 1:
					cardType = "已认证";
					break;
				case 2:
					cardType = "不通过";
					break;
				default:
					break;
			}
		}

		idCardStatusText.setText(cardType);

		// The nine rows share onClick, which dispatches on view id; the identity-check row keeps
		// its own listener.
		avatarLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);

		// Shown by the upload start callback, and closed on upload failure or on icon-update
		// failure or success.
		uploadProgressView = new UploadingPhotoPrograss(this, "正在上传图片...");

		// Must run before any row can be clicked, because onClick calls show directly on these
		// dialog fields.
		initDialogs();

		// Paired with removeLoginListener in releaseViews; while it is registered, onLogined
		// triggers loadData.
		UserManager.getInst().addLoginListener(this);
	}

	@Override
	protected void releaseViews() {
		// Unregistering first stops a later login from calling loadData on a screen whose views
		// are being released.
		super.releaseViews();

		UserManager.getInst().removeLoginListener(this);

		// Each row loses its click listener and its child views before its field is cleared; the
		// text, request and dialog fields are only set to null.
		if (null != avatarLayout) {
			avatarLayout.setOnClickListener(null);
			avatarLayout.removeAllViews();
			avatarLayout = null;
		}

		if (null != nicknameLayout) {
			nicknameLayout.setOnClickListener(null);
			nicknameLayout.removeAllViews();
			nicknameLayout = null;
		}

		if (null != phoneLayout) {
			phoneLayout.setOnClickListener(null);
			phoneLayout.removeAllViews();
			phoneLayout = null;
		}

		if (null != emailLayout) {
			emailLayout.setOnClickListener(null);
			emailLayout.removeAllViews();
			emailLayout = null;
		}

		if (null != sexLayout) {
			sexLayout.setOnClickListener(null);
			sexLayout.removeAllViews();
			sexLayout = null;
		}

		if (null != qqLayout) {
			qqLayout.setOnClickListener(null);
			qqLayout.removeAllViews();
			qqLayout = null;
		}

		if (null != birthdayLayout) {
			birthdayLayout.setOnClickListener(null);
			birthdayLayout.removeAllViews();
			birthdayLayout = null;
		}

		if (null != logoutView) {
			logoutView.setOnClickListener(null);
			logoutView = null;
		}
		if (null != avatarImage) {
			avatarImage.setImageBitmap(null);
			avatarImage = null;
		}

		if (null != nicknameText) {
			nicknameText = null;
		}

		if (null != sexText) {
			sexText = null;
		}

		if (null != birthdayText) {
			birthdayText = null;
		}

		if (null != qqText) {
			qqText = null;
		}

		if (null != phoneText) {
			phoneText = null;
		}

		if (null != emailText) {
			emailText = null;
		}

		if (null != phoneAndEmailState) {
			phoneAndEmailState = null;
		}

		if (null != phoneAndEmailInfoRequest) {
			phoneAndEmailInfoRequest = null;
		}

		if (null != uploadProgressView) {
			uploadProgressView = null;
		}

		if (null != nicknameRequest) {
			nicknameRequest = null;
		}

		if (null != sexRequest) {
			sexRequest = null;
		}

		if (null != birthdayRequest) {
			birthdayRequest = null;
		}

		if (null != phoneOrEmailBindRequest) {
			phoneOrEmailBindRequest = null;
		}

		if (null != phoneOrEmailChangeRequest) {
			phoneOrEmailChangeRequest = null;
		}

		if (null != phoneOrEmailUnbindRequest) {
			phoneOrEmailUnbindRequest = null;
		}

		if (null != logoutRequest) {
			logoutRequest = null;
		}

		if (null != nicknameDialog) {
			nicknameDialog = null;
		}

		if (null != sexDialog) {
			sexDialog = null;
		}

		if (null != birthdayDialog) {
			birthdayDialog = null;
		}

		if (null != bindDialog) {
			bindDialog = null;
		}

		if (null != changeDialog) {
			changeDialog = null;
		}

		if (null != unbindDialog) {
			unbindDialog = null;
		}

		if (null != chooseDialog) {
			chooseDialog = null;
		}

	}

	@Override
	protected void setActivityTitle() {
		setTitle("个人信息");
	}

	/**
	 * Fetches the phone and email binding state. Failure shows the base class's failure view;
	 * success shows the content, stores the bean and relabels the phone and email rows. It runs
	 * again after login, after a password change and after every bind, change or unbind.
	 */
	@Override
	public void loadData() {
		super.loadData();
		phoneAndEmailInfoRequest = new ProtocolGetPhoneAndEmailInfo(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {

				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					showLoadFailView();
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					showContentView();
					// mBean is read from the request object once the response has arrived, which
					// is why the request is kept in a field.
					phoneAndEmailState = phoneAndEmailInfoRequest.mBean;
					refreshAccountInfo();
				}
			}
		});
		phoneAndEmailInfoRequest.postRequest();
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		showLoadingView();
		loadData();
	}

	/**
	 * Drives the avatar flow. Gallery (2) and camera (1) results go to CommonHelper.crop, and the
	 * file it returns is kept in cropImageFile so that the later PHOTO_REQUEST_CUT result knows
	 * what to upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results return here, before super.onActivityResult runs.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 2) {
			Uri newUri = data.getData();
			cropImageFile = CommonHelper.crop(newUri, this);
		} else if (requestCode == 1) {

			if (CommonHelper.checkSDCard()) {
				// From Android N, openCamera wrote through a MediaStore content URI, so the photo
				// is found again in the media store by its file name rather than by Uri.fromFile.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri newUri = getImageUriFromFile(cameraPhotoFile);
					if (newUri != null) {
						cropImageFile = CommonHelper.crop(newUri, this);
					} else {
						Toast.makeText(this, "未获取到照片！", Toast.LENGTH_SHORT).show();
					}
				} else {
					cropImageFile = CommonHelper.crop(Uri.fromFile(cameraPhotoFile), this);
				}

			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// With no bitmap in the extras, the crop output is taken to be already in
			// cropImageFile, and its path is uploaded as is.
			if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
				uploadUserLogo(cropImageFile.getAbsolutePath());
			} else {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					// Otherwise the returned bitmap is written to cropImageFile as JPEG at quality
					// 100, with the stream closed even if compress throws, and then uploaded; an
					// IOException is logged and nothing is uploaded.
					try {
						FileOutputStream out = new FileOutputStream(cropImageFile);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
						uploadUserLogo(cropImageFile.getAbsolutePath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes row clicks by view id. Each dialog is shown first and then given its current value,
	 * which comes from the row label rather than from UserManager.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_info_avatar_set_layout: {
				showAvatarChooser();
				break;
			}
			case R.id.personal_info_nickname_set_layout: {
				nicknameDialog.show();
				nicknameDialog.setNickName(nicknameText.getText().toString().trim());
				break;
			}
			case R.id.personal_info_sex_set_layout: {
				sexDialog.show();
				sexDialog.setCurrentChoose(sexText.getText().toString().trim());
				break;
			}
			case R.id.personal_info_birthday_set_layout: {
				String text = birthdayText.getText().toString();
				birthdayDialog.show();
				birthdayDialog.setCurrentDate(text);
				break;
			}
			case R.id.personal_info_qq_set_layout: {
				qqDialog.show();
				qqDialog.setQQ(qqText.getText().toString());
				break;
			}
			case R.id.personal_info_phone_set_layout: {
				// Phone row: an unbound phone opens a bind dialog, a bound phone with no email
				// offers only change, and with both bound the choose dialog also offers unbind.
				if (mBindPhone == 0) {
					showBindDialog(TYPE_PHONE);
				} else if (mBindEmail == 0 && mBindPhone == 1) {
					showChangeDialog(TYPE_PHONE, phoneNumber);
				} else if (mBindEmail == 1 && mBindPhone == 1) {
					showChangeOrUnbindDialog(TYPE_PHONE);
				}
				break;
			}
			case R.id.personal_info_email_set_layout: {
				// Email row, by (email, phone) flags: (0,0) binds the email alone, (0,1) opens the
				// combined dialog with the bound phone number, (1,0) changes the email, and (1,1)
				// offers change or unbind.
				if (mBindEmail == 0 && mBindPhone == 0) {
					showBindDialog(TYPE_EMAIL);
				} else if (mBindEmail == 0 && mBindPhone == 1) {
					showPhoneAndEmailToBindDialog(phoneNumber);
				} else if (mBindEmail == 1 && mBindPhone == 0) {
					showChangeDialog(TYPE_EMAIL, emailAddress);
				} else if (mBindEmail == 1 && mBindPhone == 1) {
					showChangeOrUnbindDialog(TYPE_EMAIL);
				}
				break;
			}
			case R.id.personal_info_repwd_set_layout: {
				passwordChangeDialog.show();
				// The login name fills the user-name field of the password dialog.
				passwordChangeDialog.setUserName(UserManager.getInst().getLoginName());
				break;
			}
			case R.id.personal_info_logout_tv:
				showLogoutConfirm();
				break;
			default:
				break;
		}
	}

	// 初始化dialog
	private void initDialogs() {

		// Builds the dialogs that live for the whole screen and routes each confirm to its update
		// method.
		nicknameDialog = new AlertDialogNickName(this, new AlertDialogNickName.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String nickname) {
				// Blank input asks for a nickname and an unchanged one shows a toast; only a
				// different name reaches updateNickname, and no trimming happens here.
				if (!TextUtils.isEmpty(nickname)) {
					if (nickname.equals(UserManager.getInst().getNickName())) {
						ToastUtils.showLongToast(PersonalInfoActivity.this, "昵称未改变");
					} else {
						updateNickname(nickname);
					}
				} else {
					ToastUtils.showLongToast(PersonalInfoActivity.this, "请填写昵称");
				}
			}
		});

		sexDialog = new AlertDialogChooseSex(this, new AlertDialogChooseSex.OnClickChooseListener() {
			@Override
			public void onClickChooseListener(int sex) {
				updateSex(sex);
			}
		});

		birthdayDialog = new AlertDialogBirthday(this, new AlertDialogBirthday.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(final String birthday) {
				updateBirthday(birthday);
			}
		});

		qqDialog = new AlertDialogSetQQ(this, new AlertDialogSetQQ.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String qq) {
				updateQQ(qq);
			}
		});

		passwordChangeDialog = new AlertDialogModifyPwd(this, new AlertDialogModifyPwd.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String name, String newPwd, String renewPwd) {
				// Only name and newPwd from the dialog go into the request, with the login name
				// from UserManager between them; a loading dialog blocks until either callback
				// closes it.
				showDloLoading("正在提交");
				passwordChangeRequest = new ProtocolPasswordChange(PersonalInfoActivity.this, name, UserManager.getInst()
						.getLoginName(), newPwd, new ProtocolBaseSignWithCache1.IProtocolListener() {

					@Override
					public void onFailure(int state, boolean cache, String msg) {
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							closeDlgLoading();
							ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
						}
					}

					@Override
					public void onSuccess(int state, String msg, String response) {
						// On success the new password is saved in UserManager, the dialog closes
						// and the binding state is reloaded.
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							closeDlgLoading();
							passwordChangeDialog.dismiss();
							UserManager.getInst().updateUserPassword(newPwd, PersonalInfoActivity.this);
							ToastUtils.showShortToast(PersonalInfoActivity.this, "密码修改成功");
							loadData();
						}

					}
				});

				passwordChangeRequest.postRequest();

			}
		});
	}

	// 头像设置
	private void showAvatarChooser() {

		// Reuses the share layout as a two-choice sheet. The window is sized only after show(), to
		// three quarters of the screen width (1080 px wide gives 810), and the content view is set
		// after that.
		View view = LayoutInflater.from(this).inflate(R.layout.base_dia_share, null);
		avatarChooseDialog = new AlertDialog.Builder(this).create();
		avatarChooseDialog.show();
		avatarChooseDialog.getWindow().setLayout((int) (DisplayUtils.screenWidth(this) * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
		avatarChooseDialog.getWindow().setContentView(view);

		((LinearLayout) view.findViewById(R.id.linear_share_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatarChooseDialog.dismiss();
			}
		});
		// This button starts the camera path. On Android M and later it returns when the camera
		// permission is missing, and onRequestPermissionsResult opens the camera if the user then
		// grants it.
		view.findViewById(R.id.btn_share_wx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!checkCameraPermission()) {
						return;
					}
				}
				openCamera();
			}
		});
		// This button starts the gallery path with request code 2; the sheet is dismissed whether
		// or not an app handled the pick.
		view.findViewById(R.id.btn_share_wx_cirle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 2);

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					ToastUtils.showLongToast(PersonalInfoActivity.this, "请检查相册是否可用！");
				}

				if (null != avatarChooseDialog) {
					avatarChooseDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 6.0以上判断权限
	 */
	private boolean checkCameraPermission() {
		// Returns true when CAMERA is already granted. Otherwise it asks for it under request code
		// 1024 and returns false, so the caller waits for onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			final List<String> permissionList = new ArrayList<>();
			permissionList.add(Manifest.permission.CAMERA);
			String[] permissions = new String[permissionList.size()];
			permissionList.toArray(permissions);
			ActivityCompat.requestPermissions(this, permissions, 1024);
			return false;
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The camera opens only for code 1024 with no denied result; any other code or a denial
		// shows the permission toast.
		if (requestCode == 1024 && allPermissionsGranted(permissions, grantResults))
			openCamera();
		else
			ToastUtils.showLongToast(this, "您未开启拍照权限!");
	}

	/**
	 * 判断是否有权限
	 */
	private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
		// Only grantResults is checked, and an empty array counts as all granted.
		for (int grantResult : grantResults) {
			if (PackageManager.PERMISSION_DENIED == grantResult)
				return false;
		}
		return true;
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {

		// Names a new JPEG file from System.currentTimeMillis() plus ".jpg" and asks a camera app
		// to fill it, with request code 1. Missing storage shows a toast instead of opening the
		// camera.
		if (CommonHelper.checkSDCard()) {
			try {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				cameraPhotoFile = new File(CommonHelper.getFileJPGPath(this, System.currentTimeMillis() + ".jpg"));
				// From N on, the output goes through a new MediaStore row whose DISPLAY_NAME is
				// the same file name that getImageUriFromFile later queries. Q and above place the
				// row by RELATIVE_PATH, older versions by the absolute DATA path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					ContentValues photoContentValues = new ContentValues();
					photoContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, cameraPhotoFile.getName());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						photoContentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Pictures");
					} else {
						// 28就是原本的版本
						photoContentValues.put(MediaStore.Images.Media.DATA, cameraPhotoFile.getAbsolutePath());
					}

					// The camera writes to this inserted row's URI; cameraPhotoFile supplies only
					// its name and, before Q, its path.
					Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoContentValues);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(openCameraIntent, 1);
				} else {
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPhotoFile));
					startActivityForResult(openCameraIntent, 1);
				}
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastUtils.showLongToast(PersonalInfoActivity.this, "请检查相机是否可用！");
			}

		} else {
			ToastUtils.showLongToast(PersonalInfoActivity.this, "内存卡不可用");
		}

		// The chooser closes in every outcome, including missing storage and no camera app.
		if (null != avatarChooseDialog) {
			avatarChooseDialog.dismiss();
		}
	}

	// 7.0以上通过媒体库获取图片Uri,代替Uri.fromFile(file)
	private Uri getImageUriFromFile(File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=? ", new String[]{imageFile.getName()}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	// 上传用户头像
	private void uploadUserLogo(String logoPath) {
		// Uploads the cropped file to the image server's /Upload/img endpoint as a task on
		// UploadThreadPool. The callbacks show the progress dialog on start and update it, show a
		// toast on failure, and on success hand the returned image reference to updateUserIcon2;
		// each does nothing once the activity is finishing.
		UserLogoUpload upload = new UserLogoUpload(this, mHandler, logoPath, Config.IMAGE_SERVER + "/Upload/img", new UserLogoUpload.IUploadListener() {
			@Override
			public void onUploadStart(String filePath) {
				if (!PersonalInfoActivity.this.isFinishing()) {
					uploadProgressView.showDia();
				}
			}

			@Override
			public void onUploadProgress(String filePath, long uploadedBytes, long fileSize) {
				// Progress where uploadedBytes exceeds fileSize is dropped. Otherwise it shows, e.g.,
				// 512 of 2048.
				if (PersonalInfoActivity.this.isFinishing() || uploadedBytes > fileSize)
					return;

				// The byte counts are cast to int for the progress view.
				uploadProgressView.setProgress((int) uploadedBytes, (int) fileSize);
			}

			@Override
			public void onUploadFailed(String filePath, Object obj) {
				if (!PersonalInfoActivity.this.isFinishing()) {
					ToastUtils.showLongToast(PersonalInfoActivity.this, "上传失败");
					uploadProgressView.closDia();
				}
			}

			@Override
			public void onUploadSucceed(String filePath, String img) {
				if (!PersonalInfoActivity.this.isFinishing()) {
					try {
						// The local crop file is no longer needed once the server holds the image;
						// an exception from delete is only logged.
						cropImageFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

                    updateUserIcon2(img);
				}
			}
		});

		UploadThreadPool.getInstance().addTask(upload);
	}

	// 更新头像
	private void updateUserIcon2(final String logoUrl) {
		// Tells the account server to use the uploaded image URL. Only after it accepts is
		// UserManager updated and the avatar reloaded from UserManager's copy; a failure closes
		// the progress dialog with the same toast as a failed upload.
		userIconRequest = new ProtocolUpdateUserIcon(this, logoUrl, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					uploadProgressView.closDia();
					ToastUtils.showLongToast(PersonalInfoActivity.this, "上传失败");
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {

					UserManager.getInst().updateUserIcon(logoUrl);
					uploadProgressView.closDia();
					ToastUtils.showLongToast(PersonalInfoActivity.this, "上传成功");
					GlideImageLoadUtils.displayCircleImage(PersonalInfoActivity.this, UserManager.getInst().getUserIcon(), avatarImage, 1,
							Color.parseColor("#f9be09"), GlideImageLoadUtils.getUserHeadDef());
				}

			}
		});

		userIconRequest.postRequest();
	}

	// 更改昵称
	private void updateNickname(final String nickname) {
		// Sends a nickname change for the current user id; when not logged in, it opens login
		// instead. The keyboard is hidden and a blocking loading dialog shown before the request,
		// and both callbacks close it and clear the request field.
		if (!UserManager.getInst().isLogined()) {

			ActivityUtils.startLoginActivity(this);
			return;
		}

		nicknameDialog.setHideSoft();
		showDloLoading("正在提交");
		nicknameRequest = new ProtocolUpdateNickname(PersonalInfoActivity.this, UserManager.getInst().getUserId(), nickname,
				new ProtocolBaseSignWithCache1.IProtocolListener() {
					@Override
					public void onSuccess(int state, String msg, String response) {
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							closeDlgLoading();
							ToastUtils.showShortToast(PersonalInfoActivity.this, nicknameRequest.mMSG);
							// The server message is always shown, but the text changes only on
							// state 1. The dialog closes either way.
							if (state == 1) {
								nicknameText.setText(nickname);
							}
							nicknameDialog.dismiss();
							nicknameRequest = null;
						}
					}

					@Override
					public void onFailure(int state, boolean cache, String msg) {
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							closeDlgLoading();
							ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
							nicknameRequest = null;
						}
					}
				});
		nicknameRequest.postRequest();
	}

	// 更新用户性别
	private void updateSex(final int sex) {
		// Sends the chosen sex code. Unlike the nickname path, no loading dialog is shown, a
		// failure only shows the message, and the dialog stays open until a state-1 success.
		if (!UserManager.getInst().isLogined()) {

			ActivityUtils.startLoginActivity(this);
			return;
		}

		sexRequest = new ProtocolSex(this, UserManager.getInst().getUserId(), sex, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}
			}

			@Override
			public void onSuccess(final int state, String msg, String response) {

				// The stored sex, the text and the dialog change only on state 1. The request
				// reference is cleared in every success case.
				if (state == 1 && !PersonalInfoActivity.this.isFinishing()) {
					ToastUtils.showShortToast(PersonalInfoActivity.this, sexRequest.mMSG);
					// Cached as the string form of the code, so SEX_WOMAN becomes "2", matching
					// the "1" check in initViews.
					UserManager.getInst().mSex = String.valueOf(sex);
					updateSexText(sex);
					sexDialog.dismiss();
				}
				sexRequest = null;
			}
		});

		sexRequest.postRequest();
	}

	// 更新用户生日
	private void updateBirthday(final String birthday) {
		// Sends the birthday string from the dialog, which needs to be in yyyy-MM-dd form because
		// that pattern parses it on success. No login check is made here.
		birthdayRequest = new ProtocolUpdateBirthday(this, UserManager.getInst().getUserId(), birthday,
				new ProtocolBaseSignWithCache1.IProtocolListener() {
					@Override
					public void onFailure(int state, boolean cache, String msg) {
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int state, String msg, String response) {
						if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
							ToastUtils.showShortToast(PersonalInfoActivity.this, birthdayRequest.mMSG);
							try {
								// The parsed time is divided by 1000 before caching, so 1500000
								// becomes 1500. A parse failure is logged and leaves the cached
								// value, the label and the open dialog unchanged, after the server
								// message has already been shown.
								UserManager.getInst().mBirth = CommonHelper.stringToLong(birthday, "yyyy-MM-dd") / 1000;
								birthdayText.setText(birthday);
								birthdayDialog.dismiss();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				});

		birthdayRequest.postRequest();
	}

	// 更新用户QQ
	private void updateQQ(final String qq) {
		// Sends the new qq value. Only state 1 updates the label with the trimmed value, closes
		// the dialog and shows the server message; other success states show nothing.
		qqUpdateRequest = new ProtocolUpdateQQ(this, qq, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					if (state == 1) {
						qqText.setText(qq.trim());
						qqDialog.dismiss();
						ToastUtils.showLongToast(PersonalInfoActivity.this, qqUpdateRequest.mMSG);
						qqUpdateRequest = null;
					}

				}
			}
		});

		qqUpdateRequest.postRequest();
	}

	/**
	 * Same mapping as initViews, applied to the numeric code.
	 */
	private void updateSexText(int sex) {
		if (sex == SEX_MAN) {
			sexText.setText("男");
		} else {
			sexText.setText("女");
		}
	}

	/**
	 * Copies the loaded state into fields and into UserManager, then relabels the rows; an empty
	 * value shows the bind prompt for that row.
	 */
	private void refreshAccountInfo() {
		phoneNumber = phoneAndEmailState.phoneNum;
		emailAddress = phoneAndEmailState.email;
		mBindEmail = phoneAndEmailState.bindEmail;
		mBindPhone = phoneAndEmailState.bindPhone;

		UserManager.getInst().updatePhone(phoneNumber);
		UserManager.getInst().updatePhoneBind(mBindPhone);
		UserManager.getInst().updateEmail(emailAddress);
		UserManager.getInst().updateEmailBind(mBindEmail);

		if (!TextUtils.isEmpty(emailAddress)) {
			//邮箱用户名(@前面的字符串),只显示首尾字符
			String emailUserName = emailAddress.substring(0, emailAddress.indexOf("@"));
			// The first and last characters before "@" are kept: user part "abcde" becomes
			// "a****e", and the "@" and domain are appended unchanged. A one-character user part
			// shows that character twice.
			maskedEmail = emailUserName.substring(0, 1) + "****" + emailUserName.substring(emailUserName.length() - 1)
					+ emailAddress.substring(emailAddress.indexOf("@"));
			emailText.setText(maskedEmail);
		} else {
			emailText.setText("绑定邮箱");
		}

		if (!TextUtils.isEmpty(phoneNumber)) {
			// Keeps the first three characters and everything from index 7 on, so 12345678901
			// becomes 123****8901.
			maskedPhone = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
			phoneText.setText(maskedPhone);
		} else {
			phoneText.setText("绑定手机");
		}
	}

	private void showPhoneAndEmailToBindDialog(String phoneNumber) {
		// Used when only the phone is bound: the dialog receives the bound number, and its confirm
		// sends phone, email and both codes to bindEmailAndPhone.
		phoneAndEmailToBindDialog = new PhoneAndEmailToBindDialog(this, phoneNumber, new AlertDialogChange.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String type, String phone, String email, String phoneCode, String emailCode, String password) {
				bindEmailAndPhone(phone, email, phoneCode, emailCode);
			}
		});
		phoneAndEmailToBindDialog.show();
	}

	// 显示绑定手机或者邮箱的dialog,type需要区分
	private void showBindDialog(final String type) {
		// Builds a new bind dialog for the given type each time; its confirm runs
		// bindPhoneOrEmail.
		bindDialog = new AlertDialogBind(this, type, new AlertDialogBind.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String bindType, String account, String code, String password) {
				// The listener order (type, account, code, password) is reordered to
				// bindPhoneOrEmail's (type, password, account, code).
				bindPhoneOrEmail(bindType, password, account, code);
			}
		});
		bindDialog.show();
	}

	// 更换手机或者邮箱
	private void showChangeDialog(final String type, String account) {
		// Builds a new change dialog, prefilled with the current raw account, each time it is
		// shown.
		changeDialog = new AlertDialogChange(this, type, account, new AlertDialogChange.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String bindType, String originalAccount, String smsCode, String account, String verifyCode, String password) {
				// The dialog delivers (type, old, old code, new, new code, password), and
				// changePhoneOrEmail takes (type, password, old, old code, new, new code). Keep
				// this mapping when either signature changes.
				changePhoneOrEmail(bindType, password, originalAccount, smsCode, account, verifyCode);
			}
		});
		changeDialog.show();
	}

	// 解绑或者更换手机或者更换邮箱
	private void showChangeOrUnbindDialog(final String type) {
		// The choose dialog reports "3" for unbind and anything else for change. Type "1"
		// (TYPE_PHONE) picks the phone number and any other type the email, and the chooser closes
		// after opening the next dialog.
		chooseDialog = new AlertDialogChooseChangeOrUnbind(this, new AlertDialogChooseChangeOrUnbind.OnClickChooseListener() {
			@Override
			public void onClickChooseListener(String choice) {
				if (choice.equals("3")) {
					Log.e("showUChange", "" + phoneNumber + "===" + emailAddress);
					if (type.equals("1")) {
						showUnbindDialog(type, phoneNumber);
					} else {
						showUnbindDialog(type, emailAddress);
					}
					chooseDialog.dismiss();
				} else {
					Log.e("phoneEmail", "" + type);
					if (type.equals("1")) {
						showChangeDialog(type, phoneNumber);
					} else {
						showChangeDialog(type, emailAddress);
					}
					chooseDialog.dismiss();
				}
			}
		});
		chooseDialog.show();
	}

	// 解绑手机或者邮箱
	private void showUnbindDialog(final String type, String phoneNum) {

		// Builds a new unbind dialog for the account. Its confirm passes the listener's (type,
		// account, code, password) to unbindPhoneOrEmail in the order (type, password, account,
		// code).
		unbindDialog = new AlertDialogUnbind(this, type, phoneNum, new AlertDialogUnbind.OnClickConfirmListener() {
			@Override
			public void onClickConfirmListener(String type, String eamil, String verCode, String password) {
				Log.e("showUAcc2", "" + eamil + "=====" + type);
				if (type.equals("1")) {
					unbindPhoneOrEmail(type, password, eamil, verCode);
				} else {
					unbindPhoneOrEmail(type, password, eamil, verCode);
				}

			}
		});
		unbindDialog.show();
	}

	private void showLogoutConfirm() {
		// Only a confirm listener is given, and it calls logout2.
		new AlertDialogExit(this, null, null, "亲~确定要注销吗？", "取消", "确定", null, new AlertDialogExit.OnDialogListener() {

			@Override
			public void onClick() {
				logout2();
			}
		}).show();
	}

	// 注销
	private void logout2() {
		// Logs out on the server. On success UserManager clears the local login, LoginActivity
		// opens and this screen finishes; a failure only shows the message.
		logoutRequest = new ProtocolLogout(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				ToastUtils.showLongToast(PersonalInfoActivity.this, msg);

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				ToastUtils.showLongToast(PersonalInfoActivity.this, logoutRequest.mMSG);
				UserManager.getInst().logout(PersonalInfoActivity.this);
				startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
				PersonalInfoActivity.this.finish();
			}
		});

		logoutRequest.postRequest();
	}

	// 解绑手机或邮箱
	private void unbindPhoneOrEmail(String type, String possword, String eamil, String verCode) {
		// Unbinds with a loading dialog. Success closes the unbind dialog and reloads, so the
		// flags and labels come from the server rather than being edited here; failure shows the
		// server message and leaves the dialog open.
		showDloLoading("正在提交");
		phoneOrEmailUnbindRequest = new ProtocolPhoneOrEmailUnbind(this, type, possword, eamil, verCode, new ProtocolBaseSignWithCache1.IProtocolListener() {

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(PersonalInfoActivity.this, "解绑成功");
					unbindDialog.dismiss();
					loadData();
				}
			}

			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}
			}
		});

		phoneOrEmailUnbindRequest.postRequest();
	}

	// 更改手机或者邮箱
	private void changePhoneOrEmail(String type, String password, String oldAccount, String oldCode, String newAccount, String code) {
		// Changes the bound account with the same pattern: success closes the change dialog and
		// reloads the binding state, and failure keeps the dialog open with the server message.
		showDloLoading("正在提交");
		phoneOrEmailChangeRequest = new ProtocolPhoneOrEmailChange(this, type, password, oldAccount, oldCode, newAccount, code, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					changeDialog.dismiss();
					ToastUtils.showShortToast(PersonalInfoActivity.this, "更换成功");
					loadData();
				}

			}
		});

		phoneOrEmailChangeRequest.postRequest();
	}

	// 绑定邮箱
	private void bindEmailAndPhone(String phone, String email, String phoneCode, String emailCode) {
		// Binds phone and email in one request from the combined dialog; success closes that
		// dialog and reloads.
		showDloLoading("正在提交");
		bindEmailAndPhoneRequest = new ProtocolBindEmailAndPhone(this, phone, email, phoneCode, emailCode, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					phoneAndEmailToBindDialog.dismiss();
					ToastUtils.showShortToast(PersonalInfoActivity.this, "绑定成功");
					loadData();
				}

			}
		});

		bindEmailAndPhoneRequest.postRequest();
	}

	// 绑定手机或邮箱
	private void bindPhoneOrEmail(String type, String password, String account, String code) {
		// Binds a single phone or email. The success path dismisses bindDialog, so it depends on
		// showBindDialog having set that field before the confirm.
		showDloLoading("正在提交");
		phoneOrEmailBindRequest = new ProtocolPhoneOrEmailBind(this, type, password, account, code, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					ToastUtils.showShortToast(PersonalInfoActivity.this, msg);
				}

			}

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (null != PersonalInfoActivity.this && !PersonalInfoActivity.this.isFinishing()) {
					closeDlgLoading();
					bindDialog.dismiss();
					ToastUtils.showShortToast(PersonalInfoActivity.this, "绑定成功");
					loadData();
				}

			}
		});

		phoneOrEmailBindRequest.postRequest();
	}

	/**
	 * Only a finished login acts here; the in-progress and failed events are left empty.
	 */
	@Override
	public void onLogining() {

	}

	@Override
	public void onLogined() {
		loadData();
	}

	@Override
	public void onLoginedFailed() {

	}

	/**
	 * Page name reported to the base class, the same text as the title.
	 */
	@Override
	public String setPagerName() {
		return "个人信息";
	}
}
