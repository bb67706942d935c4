/*
 * Holds the signed-in user's profile and login state in one lazily created shared instance, and
 * tells registered listeners about login, logout and profile changes. setLogining, setUserInfo and
 * setLoginFailed move the state between logging in, logged in and not logged in, and each calls
 * the matching IOnLogin method on every registered listener. saveUserInfo writes the credentials,
 * login type, user id and token to preferences, and logout blanks most of them, so canAutoLogin
 * and createLoginProtocol can rebuild a login from what is stored. Balance, icon and nickname
 * updates go out through IOnUserInfoChange listeners, including the balance fetched by
 * requestUserGold.
 */
package com.calvivio.yiwan.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.IDCardInfoBean;
import com.calvivio.yiwan.bean.ShareSelfBean;
import com.calvivio.yiwan.bean.UserInfoBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolUserYBBalance;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	
	/**
	 * Created once by getInst; sLock below is the monitor that guards that creation.
	 */
	private static UserManager sInstance = null;
	private static Object sLock = new Object();
	public String mToken = "";
	public String mNickName = "";
	/**
	 * 用户头像
	 */
	public String mUserIcon = "";
	/**
	 * Score text; getYWScore reports "0" while it is null or empty, and logout sets it empty.
	 */
	private String ywScore;
	//余额
	private ProtocolUserYBBalance goldRequest;
	/**
	 * 性别
	 */
	public String mSex;
	/**
	 * 出生日期
	 */
	public long mBirth;
	/**
	 * 邮箱
	 */
	public String mEmail;
	public String mQQ;
	/**
	 * 是否绑定手机
	 */
	public int mBindPhone;
	/**
	 * 是否绑定邮箱
	 */
	public int mBindEmail;
	/**
	 * 支付密码
	 */
	public int mPassWordState;

	/**
	 * 用户手机号码
	 */
	public String mPhoneNum;
	/**
	 * 登录名字
	 */
	private String loginName;
	/**
	 * 用户余额
	 */
	private String userGold;
	/**
	 * Together these give three states: idle (both false), logging in (logining true) and logged
	 * in (logined true, logining false); logout and setLoginFailed reset both.
	 */
	private boolean logined = false;
	private boolean logining = false;
	private String userId = "";
	/**
	 * Each add method skips a listener that is already in its list, and notification walks the
	 * list by index; none of the lists is locked.
	 */
	private List<IOnLogin> loginListeners = new ArrayList<UserManager.IOnLogin>();
	private List<IOnLoginOut> loginOutListeners = new ArrayList<UserManager.IOnLoginOut>();
	private List<IOnUserInfoChange> userInfoChangeListeners = new ArrayList<UserManager.IOnUserInfoChange>();
	private List<IOnLoginInvalid> loginInvalidListeners = new ArrayList<UserManager.IOnLoginInvalid>();
	public ShareSelfBean mShareBean;
	public IDCardInfoBean getIdCardInfoBean() {
		return idCardInfoBean;
	}

	public void setIdCardInfoBean(IDCardInfoBean idCardInfoBean) {
		this.idCardInfoBean = idCardInfoBean;
	}

	private IDCardInfoBean idCardInfoBean;


	private UserManager() {
	}

	/**
	 * 保存用户相关信息、
	 * @param info
	 */
	private void saveUserInfo(UserInfoBean info) {
		// Copies every profile field from the bean into memory, then stores the user name,
		// password, login type, user id and token, so a later start can log in again from
		// preferences alone.
		userId = info.userId;
		mUserIcon = info.userIcon;
		mToken = info.token;
		mNickName = info.nickName;

		mPhoneNum = info.phoneNum;
		loginName = info.loginName;
		mSex = info.sex;// 性别
		mBirth = info.birth;
		mEmail = info.email;
		mQQ = info.qq;
		// 手机/邮箱是否绑定
		mBindPhone = info.bindPhone;
		mBindEmail = info.bindEmail;
		//支付密码
		mPassWordState = info.paymentPassword;
		userGold = info.userGold;
		ywScore = info.yw_score;
		PreferenceWrapper pw = new PreferenceWrapper();
		pw.setStringValue("user_name", info.userName);
		pw.setStringValue("user_pwd", info.password);
		// A login type of "phone" is stored as "phone2token", which is what getLoginType then
		// returns for the next automatic login; any other type is stored unchanged, and a null
		// loginType throws here.
		pw.setStringValue("login_type", info.loginType.equals("phone")?"phone2token":info.loginType);
		pw.setStringValue("user_id",info.userId );
		pw.setStringValue("user_token",info.token );
		pw.commit();
	}

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building an instance.
	 */
	public static UserManager getInst() {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new UserManager();
				}
			}
		}
		return sInstance;
	}


	/* ===================================================== */

	public void addLoginInvalidListener(IOnLoginInvalid listener) {
		if (listener == null || loginInvalidListeners.contains(listener)) {
			return;
		}
		loginInvalidListeners.add(listener);
	}

	/**
	 * 添加登录相关回调
	 */
	public void addLoginListener(IOnLogin listener) {
		if (loginListeners == null || loginListeners.contains(listener)) {
			return;
		}
		loginListeners.add(listener);
	}

	/**
	 * 添加登出相关回调
	 */
	public void addLoginOutListener(IOnLoginOut listener) {
		if (loginOutListeners == null || loginOutListeners.contains(listener)) {
			return;
		}
		loginOutListeners.add(listener);
	}

	/**
	 * 添加用户相关信息改变相关回调
	 */
	public void addUserInfoListener(IOnUserInfoChange listener) {
		if (listener == null || userInfoChangeListeners.contains(listener)) {
			return;
		}
		userInfoChangeListeners.add(listener);
	}

	/**
	 * 判断是否可以自动登录，用于本地缓存的判断.
	 */
	public boolean canAutoLogin() {
		// True only when both the stored user name and the stored password are non-empty; logout
		// blanks both, so this is false after an explicit logout.
		PreferenceWrapper pw = new PreferenceWrapper();
		String username = pw.getStringValue(
				"user_name", "");
		String password = pw.getStringValue(
				"user_pwd", "");
		return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
	}

	public ProtocolLogin createLoginProtocol(Context context,
			ProtocolBaseSignWithCache1.IProtocolListener listener) {
		// Builds the request from the stored type, name and password rather than in-memory fields,
		// so it works right after a start, before setUserInfo has filled anything in.
		ProtocolLogin login = new ProtocolLogin(context, getLoginType(),
				getUserName(), getPassword(), listener);
		return login;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginType() {
		PreferenceWrapper pw = new PreferenceWrapper();
		return pw.getStringValue("login_type", "");
	}

	public String getNickName() {
		return mNickName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		PreferenceWrapper pw = new PreferenceWrapper();
		return pw.getStringValue("user_pwd", "");
	}

	public ShareSelfBean getShareBean() {
		return mShareBean;
	}

	public String getToken() {
		// When the in-memory token is empty, it is reloaded from preferences; if nothing is
		// stored, it stays empty and the lookup repeats on the next call.
		if (TextUtils.isEmpty(mToken)) {
			PreferenceWrapper pw = new PreferenceWrapper();
			mToken = pw.getStringValue("user_token", "");
		}
		return mToken;
	}

	public String getUserIcon() {
		return mUserIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		PreferenceWrapper pw = new PreferenceWrapper();
		return pw.getStringValue("user_name", "");
	}

	public String getYWScore() {
		if (TextUtils.isEmpty(ywScore)) {
			return "0";
		}
		return ywScore;
	}

	public int getmBindEmail() {
		return mBindEmail;
	}

	public int getmBindPhone() {
		return mBindPhone;
	}

	public long getmBirth() {
		return mBirth;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmPhoneNum() {
		return mPhoneNum;
	}

	public String getmQQ() {
		return mQQ;
	}
	
	public String getmSex() {
		return mSex;
	}

	public String getmUserGole() {
		return userGold;
	}

	public boolean isLogined() {
		return logined;
	}

	public boolean isLogining() {
		return logining;
	}

	/**
	 * Clears the in-memory fields, broadcasts the now empty icon, blanks the stored name,
	 * password, login type and token, and only then notifies logout listeners. mSex becomes "0"
	 * rather than empty, the stored user_id key is not touched, and is_loginout is set to true to
	 * mark that the user chose to leave.
	 */
	public void logout(Context context) {
		PreferenceWrapper pw = new PreferenceWrapper();
		logined = logining = false;// 两个字段都清空
		userId = "";
		mNickName = "";
		mUserIcon = "";
		mToken = "";
		mPhoneNum = "";
		mSex = "0";
		mBirth = 0;
		mEmail = "";
		mQQ = "";
		loginName = "";
		mBindPhone = 0;
		mBindEmail = 0;
		mPassWordState = 0;
		userGold = "";
		ywScore = "";
		// Only icon listeners hear about the reset here; no nickname or balance change is sent.
		getInst().updateUserIcon(mUserIcon);
		pw.setStringValue("user_name", "");
		pw.setStringValue("user_pwd", "");
		pw.setStringValue("login_type", "");
		pw.setStringValue("user_token", "");
		// 记录自己主动退出登录
		pw.setBooleanValue("is_loginout", true);
		pw.commit();
		if (loginOutListeners != null) {
			for (int i = 0; i < loginOutListeners.size(); i++) {
				loginOutListeners.get(i).onLoginOut();
			}
		}
	}

	public void removeLoginInvalidListener(IOnLoginInvalid listener) {
		if (listener == null) {
			return;
		}
		loginInvalidListeners.remove(listener);
	}

	public void removeLoginListener(IOnLogin listener) {
		if (listener == null) {
			return;
		}
		loginListeners.remove(listener);
	}

	public void removeLoginOutListener(IOnLoginOut listener) {
		if (listener == null) {
			return;
		}
		loginOutListeners.remove(listener);
	}

	public void removeUserInfoListener(IOnUserInfoChange listener) {
		if (listener == null)
			return;
		userInfoChangeListeners.remove(listener);
	}

	/**
	 * 請求用戶余額
	 */
	public void requestUserGold() {
		// The one-slot array lets the anonymous listener reach the protocol object that it is
		// itself passed into: goldRequest can be nulled or replaced by a later call, so onSuccess
		// reads from request[0], which is filled in before postRequest runs.
		final ProtocolUserYBBalance[] request = new ProtocolUserYBBalance[1];
		goldRequest = new ProtocolUserYBBalance(HuiWanApplication.getAppContext(),
				new ProtocolBaseSignWithCache1.IProtocolListener() {
					@Override
					public void onFailure(int state, boolean cache,
							String msg) {

						// On failure every user-info listener gets an empty balance string, and
						// the server message is shown as a short toast.
						for (int i = 0; i < userInfoChangeListeners.size(); i++) {
							userInfoChangeListeners.get(i).onGoldChange("");
						}
						ToastUtils.showShortToast(
								HuiWanApplication.getAppContext(), msg);
						goldRequest = null;
					}

					@Override
					public void onSuccess(int state, String msg,
							String response) {

						// The balance is taken from the finished protocol's mBalance field, not
						// parsed from the response string.
						userGold = request[0].mBalance;
						// 更新用户余额
						for (int i = 0; i < userInfoChangeListeners.size(); i++) {
							userInfoChangeListeners.get(i).onGoldChange(request[0].mBalance);
						}
						goldRequest = null;
					}
				});
		request[0] = goldRequest;
		goldRequest.postRequest();

	}

	// 用户状态变更，登录失败
	public void setLoginFailed() {
		// Both flags are reset before notifying, and each listener call is wrapped so one listener
		// that throws does not stop the rest.
		logining = false;
		logined = false;
		if (loginListeners != null) {
			for (int i = 0; i < loginListeners.size(); i++) {
				try {
					loginListeners.get(i).onLoginedFailed();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void setLoginOutOfDate() {
		// Clears only logined; logining, the stored credentials and the listeners stay as they
		// are, and no one is notified.
		logined = false;
	}

	// 用户状态变更，登录中
	public void setLogining() {
		// Sets logining without touching logined, then calls onLogining on every login listener,
		// each call wrapped as in setLoginFailed.
		logining = true;
		if (loginListeners != null) {
			for (int i = 0; i < loginListeners.size(); i++) {
				try {
					loginListeners.get(i).onLogining();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void setShareSelfBean(ShareSelfBean bean) {
		// A null bean is ignored, so the last non-null share bean is kept.
		if (bean == null) {
			return;
		}
		mShareBean = bean;
	}

	// 用户状态变更，已登录
	public void setUserInfo(UserInfoBean info, boolean isRequestFinish) {
		// 更新SP数据
		saveUserInfo(info);
		// The profile is always saved, but the move to logged in and the onLogined calls happen
		// only when isRequestFinish is true and the user was not already logged in; any other call
		// updates the data without notifying anyone.
		if (isRequestFinish && !logined) {
			logining = false;
			logined = true;
			if (loginListeners != null) {
				for (int i = 0; i < loginListeners.size(); i++) {
					try {
						loginListeners.get(i).onLogined();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	public void setYWScore(String ywScore) {
		this.ywScore = ywScore;
		// After storing the score, hands the same value to JiFenStateManager's
		// notifyJiFenStateChange.
		JiFenStateManager.getInstance().notifyJiFenStateChange(ywScore);
	}

	public void setmQQ(String mQQ) {
		this.mQQ = mQQ;
	}

	/**
	 * The email, binding, password-state and phone update methods only change the in-memory field:
	 * nothing is written to preferences and no listener is told.
	 */
	public void updateEmail(String email) {
		this.mEmail = email;
	}

	public void updateEmailBind(int bEmail) {
		this.mBindEmail = bEmail;
	}

	/**
	 * 更新用户昵称
	 */
	public void updateNickName(String nickName) {
		this.mNickName = nickName;
		// Listeners receive the stored field, which is the value just assigned.
		for (int i = 0; i < userInfoChangeListeners.size(); i++) {
			userInfoChangeListeners.get(i).onNickNameChange(mNickName);
		}
	}

	public void updatePassWordState(int mPassWordState) {
		this.mPassWordState = mPassWordState;
	}

	public void updatePhone(String phone) {
		this.mPhoneNum = phone;
	}

	public void updatePhoneBind(int bPhone) {
		this.mBindPhone = bPhone;
	}

	/**
	 * 更新用户余额
	 */
	public void updateUserGold(String userGold) {
		// Unlike requestUserGold, this does no request; it stores the given value and hands it to
		// every user-info listener as is.
		this.userGold = userGold;
		// 更新用户余额
		for (int i = 0; i < userInfoChangeListeners.size(); i++) {
			userInfoChangeListeners.get(i).onGoldChange(userGold);
		}
	}

	/**
	 * 更新用户头像
	 */
	public void updateUserIcon(String userIcon) {
		this.mUserIcon = userIcon;
		for (int i = 0; i < userInfoChangeListeners.size(); i++) {
			userInfoChangeListeners.get(i).onIconChange(mUserIcon);
		}
	}

	/**
	 * 更新用户的登录密码
	 */
	public void updateUserPassword(String password, final Context context) {
		// Stores only the new password, and the context parameter is not used; keeping user_pwd
		// current lets canAutoLogin and createLoginProtocol use the new password on the next
		// automatic login.
		PreferenceWrapper pw = new PreferenceWrapper();
		pw.setStringValue("user_pwd", password);
		pw.commit();
	}

	/**
	 * Each method is called from one state change: onLogining from setLogining, onLogined from
	 * setUserInfo and onLoginedFailed from setLoginFailed.
	 */
	public interface IOnLogin {
		/**
		 * 已登录
		 */
		void onLogined();

		/**
		 * 登录失败
		 */
		void onLoginedFailed();

		/**
		 * 登录中
		 */
		void onLogining();
	}

	public interface IOnLoginInvalid {
		void onLoginInvalid();
	}

	public interface IOnLoginOut {
		/**
		 * 已登出
		 */
		void onLoginOut();
	}

	/**
	 * onGoldChange receives an empty string when requestUserGold fails.
	 */
	public interface IOnUserInfoChange {
		/**
		 * 用户余额变化
		 */
		void onGoldChange(String gold);

		/**
		 * 用户头像变化
		 */
		void onIconChange(String icon);

		/**
		 * 用户昵称改变
		 */
		void onNickNameChange(String name);

	}

	/**
	 * Login callbacks under the name screens and widgets implement; registered with
	 * addLoginListener.
	 */
	public interface LoginListener extends IOnLogin {
	}

	/**
	 * Logout callback; registered with addLoginOutListener.
	 */
	public interface LogoutListener extends IOnLoginOut {
	}

	/**
	 * Icon and nickname callbacks; registered with addUserInfoListener. Views that do not show
	 * the balance can leave onGoldChange as it is.
	 */
	public interface UserInfoListener extends IOnUserInfoChange {
		@Override
		default void onGoldChange(String gold) {
		}
	}

}
