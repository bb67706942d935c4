/*
 * Hosts the app's home screen: a four-page pager (home, rankings, events, rebates), a community
 * tab that opens a separate screen, and a download-manager shortcut. Startup runs from initViews.
 * checkVersion posts an update check, and its outcome leads to requestHomePromote either directly
 * or when a non-forced update dialog is dismissed; a forced update never leads there. The
 * promotion reply then picks a voucher dialog, a coupon claim or an image popup. initViews also
 * routes the launch intent's extras, asks for a first-launch target page, and registers user and
 * network listeners that releaseViews removes.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerNoTitleActivity;
import com.calvivio.yiwan.bean.CheckUpdateBean;
import com.calvivio.yiwan.bean.PromoteBean;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.dialog.AlertDialogUpdate;
import com.calvivio.yiwan.dialog.PromoteDialog;
import com.calvivio.yiwan.dialog.VoucherDialog;
import com.calvivio.yiwan.fragment.ActivityFragment;
import com.calvivio.yiwan.fragment.ApplyRebateFragment;
import com.calvivio.yiwan.fragment.HomeFragment;
import com.calvivio.yiwan.fragment.RankingMainFragment;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.observer.NetOberver;
import com.calvivio.yiwan.protocol.ProtocolCheckUpdate;
import com.calvivio.yiwan.protocol.ProtocolGetCoupon;
import com.calvivio.yiwan.protocol.ProtocolGetTuiTarget;
import com.calvivio.yiwan.protocol.ProtocolGetWelcomeAd;
import com.calvivio.yiwan.protocol.ProtocolHomePromote;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.utils.WelcomeAdUtils;
import com.calvivio.yiwan.utils.other.AdLoginBgUtils;
import com.calvivio.yiwan.widget.PromoteDialogView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login, logout, user-info and network listener interfaces so it can register with
 * UserManager and NetOberver; every one of those callback bodies is empty, and onLongClick returns
 * false.
 */
public class MainActivity extends BaseFragPagerNoTitleActivity implements View.OnClickListener, UserManager.IOnLogin,
		UserManager.IOnLoginOut, UserManager.IOnUserInfoChange, View.OnLongClickListener,
		NetOberver.OnNetTypeChangeListener {
	/**
	 * Tab indexes double as pager page indexes: they match the order in which addFragments adds
	 * the fragments and initViews adds the tab views.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_LIST = 1;
	public static final int TAB_ACTIVITY = 2;
	public static final int TAB_REBATE = 3;

	private View discoverTab;
	private View rankTab;
	private View activityTab;
	private View rebateTab;

	private HomeFragment homeFragment;
	private RankingMainFragment rankingFragment;
	private ActivityFragment activityFragment;
	private ApplyRebateFragment applyRebateFragment;

	/** 返回键点击的时间 */
	private long lastBackPressTime;

	/** 是否从广告进入首页 */
	public static final String EXTRA_FROM_AD = "from_ad";
	/**
	 * Held in a field so the non-forced dialog's cancel listener can dismiss it; showUpdateDialog
	 * replaces it each time it builds a dialog.
	 */
	AlertDialogUpdate updateDialog;

	/**
	 * The success callback reads the parsed bean back from this field. Both callbacks clear it,
	 * but only while the activity is not finishing.
	 */
	private ProtocolCheckUpdate checkUpdateProtocol;
	/**
	 * The success callback reads the parsed mPromoteBean from this field rather than from the raw
	 * response string.
	 */
	ProtocolHomePromote homePromoteProtocol;

	private LinearLayout communityTab;

	/**
	 * Asks the server for a page to open on first launch, for as long as the preference flag
	 * (default true) stays set. Only a reply with a non-empty page_name clears the flag and starts
	 * that page with page_params. A failure, an empty object or an unparseable body leaves the
	 * flag set, so the request is sent again on the next start.
	 */
	private void requestTuiTarget() {
		final PreferenceWrapper preWrapper = new PreferenceWrapper();
		boolean firstOpen = preWrapper.getBooleanValue("first_open_tui", true);
		if (firstOpen) {
			ProtocolGetTuiTarget tuiProtocol = new ProtocolGetTuiTarget(MainActivity.this,
					new ProtocolBaseSignWithCache1.IProtocolListener() {
				@Override
				public void onFailure(int state, boolean cache, String msg) {
				}

				@Override
				public void onSuccess(int state, String msg, String response) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.length() > 0 && !(TextUtils.isEmpty(json.optString("page_name")))) {
							preWrapper.setBooleanValueAndCommit("first_open_tui", false);
							ActivityUtils.startAnyActivity(MainActivity.this, json.optString("page_name"),
									json.optString("page_params"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			tuiProtocol.postRequest();
		}
	}

	/** 广告领卷 */
	private void requestCoupon(final PromoteBean bean) {
		// Posts a claim for the promotion's ads_id. Status 2 shows nothing; any other status,
		// including a missing field (read as 0), opens the voucher dialog. Failures and
		// unparseable bodies show nothing.
		ProtocolGetCoupon couponProtocol = new ProtocolGetCoupon(this, bean.ads_id, true,
				new ProtocolBaseSignWithCache1.IProtocolListener() {

			@Override
			public void onSuccess(int state, String msg, String response) {

				JSONObject jsonObj = null;
				int status = 0;
				try {
					jsonObj = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				status = jsonObj.optInt("status");
				if (status != 2) {
					showVoucherDialog(bean);
				}
			}

			@Override
			public void onFailure(int state, boolean cache, String msg) {
			}
		});
		couponProtocol.postRequest();
	}

	/**
	 * Routes the launch intent. A from_ad flag first opens the welcome ad's target. The from code
	 * then picks event details, an arbitrary page by name, or the download manager for any other
	 * non-zero code; only from = 0 falls through to requestWelcomeAd. Missing extras read as
	 * false, 0 or null, and any exception is logged and swallowed.
	 */
	private void handleIntentExtras() {
		try {
			boolean isAd = getIntent().getBooleanExtra(EXTRA_FROM_AD, false);
			if (isAd) {
				WelcomeAdUtils.startTargetActivity(this, WelcomeAdUtils.getWelcomeAd());
			}

			int fromType = getIntent().getIntExtra("from", 0);
			String gameId = getIntent().getStringExtra("game_id");
			String downloadUrl = getIntent().getStringExtra("url");

			final String gamePkg = getIntent().getStringExtra("pkg");

			final String activityId = getIntent().getStringExtra("activtiy_id");
			String poJieGameId = getIntent().getStringExtra("po_jie_game");

			String pageName = getIntent().getStringExtra("page_name");
			String pageParams = getIntent().getStringExtra("page_params");

			if (fromType == WelcomeActivity.FROM_ACTIVITY) {
				// 跳转活动详情
				ActivityUtils.startToActivityDetailsActivity(this, activityId, 0, "");
			} else if (fromType == WelcomeActivity.FROM_ANY_PAGE) {
				// 跳转任意页面
				ActivityUtils.startAnyActivity(this, pageName, pageParams);
			} else if (fromType != 0) {
				// Passes the game id, package, url and po_jie_game extras through unchanged; any
				// of them may be null here.
				ActivityUtils.startDownloadManagerActivity(this, 0, fromType, gameId, gamePkg, downloadUrl, poJieGameId);
			} else {
				// 请求主界面广告
				requestWelcomeAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 请求主界面广告 */
	private void requestWelcomeAd() {
		// Both callbacks are empty, so nothing in this activity reacts to the reply.
		ProtocolGetWelcomeAd agent = new ProtocolGetWelcomeAd(MainActivity.this, ProtocolGetWelcomeAd.TYPE_WELCOME,
				new ProtocolBaseSignWithCache1.IProtocolListener() {

					@Override
					public void onSuccess(int state, String msg, String response) {
					}

					@Override
					public void onFailure(int state, boolean cache, String msg) {
					}
				});
		agent.postRequest();
	}

	@Override
	public String setPageName() {
		return "主界面";
	}

	/**
	 * Fetches the home promotion and, if the activity is not finishing, chooses how to present it.
	 * Type 4 is a voucher: logged-in users go through requestCoupon first, and others see the
	 * dialog directly. Every other type goes to showPromoteDialog. It is called after the version
	 * check, from the non-forced update dialog's cancel, and on a result for request code 2000.
	 */
	private void requestHomePromote() {
		homePromoteProtocol = new ProtocolHomePromote(this, new ProtocolBaseSignWithCache1.IProtocolListener() {
			@Override
			public void onSuccess(int state, String msg, String response) {
				if (!isFinishing()) {
					if (homePromoteProtocol.mPromoteBean.type == 4) {
						if (UserManager.getInst().isLogined()) {
							// 已登录则先请求领券接口
							requestCoupon(homePromoteProtocol.mPromoteBean);
						} else {
							showVoucherDialog(homePromoteProtocol.mPromoteBean);
						}
					} else {
						showPromoteDialog(homePromoteProtocol.mPromoteBean);
					}
				}
			}

			@Override
			public void onFailure(int state, boolean cache, String msg) {
			}
		});
		homePromoteProtocol.postRequest();
	}

	/**
	 * Shows nothing for a null bean or an empty imageUrl. Otherwise the dialog is built only after
	 * the image loads with a positive width, so a failed load shows nothing.
	 */
	private void showPromoteDialog(final PromoteBean promoteBean) {
		if (promoteBean != null) {
			if (!TextUtils.isEmpty(promoteBean.imageUrl)) {
				final PromoteDialogView promoteView = (PromoteDialogView) LayoutInflaterUtils.inflateView(MainActivity.this, R.layout.view_promote);
				promoteView.setData(promoteBean, new GlideImageLoadUtils.OnLoadImageListener() {

					@Override
					public void onSucess(Bitmap bitmap, String url) {
						if (MainActivity.this != null && !MainActivity.this.isFinishing() && promoteView.mPromoteImage != null) {
							if (bitmap != null && bitmap.getWidth() > 0) {
								// For show_type 1 on types 2 and 5, the popup is skipped when the
								// preference stored under the bean's ads_id equals today's date
								// string from formatTimeYMD.
								if(promoteBean.show_type==1&&(promoteBean.type== 2||promoteBean.type== 5)){
									PreferenceWrapper sw = new PreferenceWrapper();
									String showNum = sw.getStringValue(promoteBean.ads_id, "");
									String nowDate= CommonHelper.formatTimeYMD(System.currentTimeMillis(), false);
									if(showNum.equals(nowDate)){
										return;
									}
								}
								// Scales the image to 75% of the screen width and keeps its aspect
								// ratio. On a 1080 px wide screen, an 800x600 bitmap becomes 810
								// wide and 600*810/800 = 607.5 high, which the int cast truncates
								// to 607.
								float width = DisplayUtils.screenWidth(MainActivity.this) * 0.75f;
								float dialogImageWidth = width;
								float dialogImageHeight = bitmap.getHeight() * width / bitmap.getWidth();
								promoteView.mPromoteImage.getLayoutParams().width = (int) dialogImageWidth;
								promoteView.mPromoteImage.getLayoutParams().height = (int) dialogImageHeight;
								promoteView.mPromoteImage.requestLayout();
								promoteView.mPromoteImage.setImageBitmap(bitmap);

								PromoteDialog adDialog = new PromoteDialog(MainActivity.this);
								adDialog.setContentView(promoteView);
								adDialog.show();
							}
						}
					}

					@Override
					public void onFail(Drawable errorDrawable) {
					}
				});
			}
		}
	}

	/**
	 * Offers an update only when the server's version code exceeds the installed one and a
	 * download url is present; otherwise it goes straight to requestHomePromote. A null bean does
	 * neither.
	 */
	private void showUpdateDialog(final CheckUpdateBean updateBean) {
		if (updateBean != null) {
			int curVersionCode = CommonHelper.getVersionCode(this);
			if (curVersionCode < updateBean.getVersionCode() && !TextUtils.isEmpty(updateBean.gameDownloadUrl)) {
				// mustUpdate 1 makes the dialog non-cancelable, and its only listener finishes the
				// activity, so the promotion request never starts.
				if (updateBean.mustUpdate == 1) {
					// 强制更新
					updateDialog = new AlertDialogUpdate(this, updateBean, new AlertDialogUpdate.OnDialogListener() {
						@Override
						public void onClick() {
							try {
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					updateDialog.setCancelable(false);
					updateDialog.show();

				} else {
					// 非强制更新
					updateDialog = new AlertDialogUpdate(this, updateBean, new AlertDialogUpdate.OnDialogListener() {
						@Override
						public void onClick() {
							updateDialog.dismiss();
							requestHomePromote();
						}
					}, new AlertDialogUpdate.OnDialogListener() {
						@Override
						public void onClick() {
							String apkPath = CommonHelper.getApkPath(MainActivity.this, updateBean.gameName);
							String pkg = CommonHelper.getPkgByPath(apkPath);
							if (!TextUtils.isEmpty(pkg)
									&& CommonHelper.getVersionByPath(MainActivity.this, apkPath) >= updateBean.versionCode) {
								CommonHelper.installApk(MainActivity.this, apkPath);
							} else {
								DownloadManager.getInst().addDownloadTask(mHandler, updateBean, "弈玩自身更新", false);
							}
						}
					});
					updateDialog.show();
				}
			} else {
				requestHomePromote();
			}
		}
	}

	/**
	 * Shows the voucher popup for the bean; the callers decide whether a login or claim check
	 * comes first.
	 */
	private void showVoucherDialog(PromoteBean bean) {
		VoucherDialog dialog = new VoucherDialog(this);
		dialog.setContentView(R.layout.dialog_voucher);
		dialog.setData(bean);
		dialog.show();
	}

	@Override
	public void initViews() {
		super.initViews();
		discoverTab = findViewById(R.id.discover_tab);
		rankTab = findViewById(R.id.rank_tab);
		activityTab = findViewById(R.id.activity_tab);
		rebateTab = findViewById(R.id.rebate_tab);
		communityTab = (LinearLayout) findViewById(R.id.community_tab);

		// tabViews receives only the four pager tabs, in TAB_* order. The community tab gets the
		// same click listener but is kept out because it opens another activity instead of a page.
		tabViews.add(discoverTab);
		tabViews.add(rankTab);
		tabViews.add(activityTab);
		tabViews.add(rebateTab);

		discoverTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);
		activityTab.setOnClickListener(this);
		rebateTab.setOnClickListener(this);
		communityTab.setOnClickListener(this);

		findViewById(R.id.download_manager_action).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startDownloadManagerActivity(MainActivity.this, 0, 0, "", "", "", "");
				StatisticUtil.countHomeClickUdplus(MainActivity.this, "下载管理按钮");
			}
		});

		// 版本更新检测
		checkVersion();

		AdLoginBgUtils.initRequest(this);
		// Each listener registered here has a matching removal in releaseViews; keep the two lists
		// in step.
		UserManager.getInst().addLoginListener(this);
		UserManager.getInst().addLoginOutListener(this);
		UserManager.getInst().addUserInfoListener(this);

		NetOberver.getInstance().addNetTypeChangeListener(this);

		// 处理跳转Activity
		handleIntentExtras();

		// 如果是首次开启,进行默认跳转
		requestTuiTarget();

	}

	/**
	 * Posts the version check. A successful reply with a parsed bean goes to showUpdateDialog; a
	 * successful reply without one, or a failure, goes straight to requestHomePromote. Replies
	 * that arrive while the activity is finishing are ignored.
	 */
	public void checkVersion() {
		checkUpdateProtocol = new ProtocolCheckUpdate(this, new ProtocolBaseSignWithCache1.IProtocolListener() {

			@Override
			public void onSuccess(int state, String msg, String response) {
				if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
					if (checkUpdateProtocol.mCheckUpdateBean != null) {
						CheckUpdateBean updateBean = checkUpdateProtocol.mCheckUpdateBean;
						showUpdateDialog(updateBean);
					} else {
						requestHomePromote();
					}
					checkUpdateProtocol = null;
				}

			}

			@Override
			public void onFailure(int state, boolean cache, String msg) {
				if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
					requestHomePromote();
					checkUpdateProtocol = null;
				}
			}
		});
		checkUpdateProtocol.postRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discover_tab:
			setCurrentTab(TAB_HOME);
			break;
		case R.id.rank_tab:
			setCurrentTab(TAB_LIST);
			break;
		case R.id.activity_tab:
			setCurrentTab(TAB_ACTIVITY);
			break;
		case R.id.rebate_tab:
			setCurrentTab(TAB_REBATE);
			break;
		case R.id.community_tab:
			ActivityUtils.startMainCommunityActivity(this);
			StatisticUtil.countHomeClickUdplus(this, "社区TAB");
			break;
		default:
			break;
		}
	}

	@Override
	public void addFragments() {
		super.addFragments();
		homeFragment = new HomeFragment();

		rankingFragment = new RankingMainFragment();
		activityFragment = new ActivityFragment();
		applyRebateFragment = new ApplyRebateFragment();

		fragments.add(homeFragment);
		fragments.add(rankingFragment);
		fragments.add(activityFragment);
		fragments.add(applyRebateFragment);
	}

	/**
	 * 处理点击后退按钮动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses less than 1400 ms apart finish the activity; a press after a longer gap
			// only shows the hint toast. The timestamp is refreshed on every press, so presses at
			// 0, 1500 and 2000 ms give toast, toast, finish.
			if (Math.abs(lastBackPressTime - System.currentTimeMillis()) < 1400) {
				finish();
			} else {
				ToastUtils.showToast(this, "再按一次返回键关闭程序", 1000);
			}
			lastBackPressTime = System.currentTimeMillis();
			// Returning true consumes the back key, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2000 re-runs the promotion request when its result comes back.
		if (requestCode == 2000) {
			requestHomePromote();
		}
	}

	/**
	 * After the base handling, bolds or unbolds the tab's text to match selected. The click
	 * statistic is counted on every call for that tab, whether it is being selected or deselected.
	 */
	@Override
	public void setSelected(boolean selected, int index) {
		super.setSelected(selected, index);
		switch (index) {
		case TAB_HOME:
			StatisticUtil.countHomeClickUdplus(this, "发现TAB");
			((TextView) discoverTab).getPaint().setFakeBoldText(selected);
			break;
		case TAB_LIST:
			StatisticUtil.countHomeClickUdplus(this, "排行TAB");
			((TextView) rankTab).getPaint().setFakeBoldText(selected);
			break;
		case TAB_ACTIVITY:
			StatisticUtil.countHomeClickUdplus(this, "活动TAB");
			((TextView) activityTab).getPaint().setFakeBoldText(selected);
			break;
		case TAB_REBATE:
			StatisticUtil.countHomeClickUdplus(this, "返利TAB");
			((TextView) rebateTab).getPaint().setFakeBoldText(selected);
			break;
		default:
			break;
		}
	}

	@Override
	protected void releaseViews() {
		// Unregisters the network and user listeners added in initViews.
		super.releaseViews();
		NetOberver.getInstance().removeNetTypeChangeListener(this);

		UserManager.getInst().removeLoginListener(this);
		UserManager.getInst().removeLoginOutListener(this);
		UserManager.getInst().removeUserInfoListener(this);

		homeFragment = null;
		rankingFragment = null;
		applyRebateFragment = null;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_main;
	}

	@Override
	public void onLogined() {
	}

	@Override
	public void onIconChange(String avatar) {
	}

	@Override
	public void onLogining() {

	}

	@Override
	public void onLoginedFailed() {

	}

	@Override
	public void onLoginOut() {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onGoldChange(String gold) {

	}

	@Override
	public void onNetChange(boolean isConnected, boolean isWifi) {
	}

	@Override
	public void onNickNameChange(String nickName) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Cleared only after super.onDestroy, so the global flag is true for the span between
			// this activity's onCreate and onDestroy.
			Config.IS_MESSAGE_HOME = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Raised after super.onCreate has run.
			Config.IS_MESSAGE_HOME = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// from=6（任意页面）且目标页面是MainActivity时，不再处理跳转
			int type = getIntent().getIntExtra("from", 0);
			String currentActivity = getIntent().getStringExtra("page_name");
			if (type == WelcomeActivity.FROM_ANY_PAGE && "com.calvivio.yiwan.activities.MainActivity".equals(currentActivity)) {
				return;
			}
			// Any other new intent re-runs the launch routing, which includes requestWelcomeAd
			// when from is 0.
			handleIntentExtras();
		}
	}
}
