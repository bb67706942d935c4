/*
 * Decides what to do when the user asks for a fast download of a game, then queues a new download
 * with DownloadManager under the "高速下载" label when one is needed. It weighs three things: whether
 * the package is installed, the download record in the database, and any apk already on disk. It
 * tells the screen which download tab to show through OnTabChangeListenner. The three public entry
 * points differ only in where the BaseGameInfoBean comes from: it is given directly, fetched by
 * game id with retries, or built from a bare URL. All of them go through dispatchDownloadByState,
 * which calls startDownloadWithNetworkCheck for the network prompt.
 */
package com.calvivio.yiwan.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.CompoundButton;

import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadNetworkNoticeDialog;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.download.DownloadApkRequest;
import com.calvivio.yiwan.protocol.ProtocolGetGameDetailById;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;

/**
 * 高速下载管理器
 */
public class HightSpeedDownloadManager {
	/**
	 * 请求单例模式管理器
	 */
	private static HightSpeedDownloadManager instance;
	/**
	 * 请求详情
	 */
	private ProtocolGetGameDetailById gameDetailProtocol;
	/**
	 * 是否正在请求游戏详情
	 */
	private boolean requestInProgress;

	/**
	 * Queues the download, but first asks the user when the "download_method" preference (default
	 * true) is on and the context is an Activity. With no network, a dialog offers the Wi-Fi
	 * settings and nothing is queued. On a network other than Wi-Fi, a dialog asks whether to
	 * continue. When the preference is off, or the context is not an Activity, no dialog shows and
	 * the task is queued at once. file is an old apk to delete before downloading again; callers
	 * pass null when there is none.
	 */
	private void startDownloadWithNetworkCheck(Context context, File file, final Handler mHandler, final BaseGameInfoBean gameInfoBean) {
		PreferenceWrapper sp = new PreferenceWrapper();
		if (sp.getBooleanValue("download_method", true)) {
			if (!CommonHelper.isNetworkAvailable() && context instanceof Activity) {
				DownloadNetworkNoticeDialog dialog = new DownloadNetworkNoticeDialog(context, false, "您当前没有网络，无法下载游戏", new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// 不需要
					}
				}) {
					@Override
					protected void onClickConfirmBtn() {
						super.onClickConfirmBtn();
						// Only opens the settings screen; nothing is queued, so the user has to
						// start the download again once online.
						ActivityUtils.startWifiSetting(HuiWanApplication.getAppContext());
					}
				};
				dialog.show();
				dialog.setConfirmText("打开网络");
				dialog.setCancelText("知道了");
			} else if (!CommonHelper.isWifi() && context instanceof Activity) {
				if (sp.getBooleanValue("download_method", true)) {
					DownloadNetworkNoticeDialog dialog = new DownloadNetworkNoticeDialog(context, true, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// 点击后就不再弹出提示
							sp.setBooleanValueAndCommit("download_method", !isChecked);
						}
					}) {
						@Override
						protected void onClickConfirmBtn() {
							super.onClickConfirmBtn();
							// The old apk is deleted only when the confirm button is pressed.
							if (file != null) {
								file.delete();
							}
							DownloadManager.getInst().addDownloadTask(mHandler, gameInfoBean, "高速下载", false);
						}
					};
					dialog.show();
					dialog.setCancelText("取消下载");
					dialog.setConfirmText("继续下载");
				} else {
					if (file != null) {
						file.delete();
					}
					DownloadManager.getInst().addDownloadTask(mHandler, gameInfoBean, "高速下载", false);
				}
			} else {
				if (file != null) {
					file.delete();
				}
				DownloadManager.getInst().addDownloadTask(mHandler, gameInfoBean, "高速下载", false);
			}
		} else {
			if (file != null) {
				file.delete();
			}
			DownloadManager.getInst().addDownloadTask(mHandler, gameInfoBean, "高速下载", false);
		}
	}
	/**
	 * 根据安装情况和下载状态处理下载
	 *
	 * @param mHandler
	 * @param gameInfoBean
	 * @param listenner
	 */
	private void dispatchDownloadByState(Context context, final Handler mHandler, final BaseGameInfoBean gameInfoBean,
			final OnTabChangeListenner listenner) {
		// 判断当前数据库的state值，若不存在或者大于正常状态，则下载该游戏

		// 得到本地版本号
		PackageManager manager = HuiWanApplication.getAppContext().getPackageManager();
		// Stays null when the lookup throws because the package is not installed, so null means
		// "not installed" below.
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(gameInfoBean.pkgName, 0);
		} catch (Exception e) {
		}

		// 获取游戏的数据库信息
		DownloadGameInfoBean downloadApkInfo = DBTool.queryDownloadApkInfo(gameInfoBean.gameDownloadUrl);
		// With no database record the game is treated as idle, that is, never downloaded.
		int state = DownloadManager.DOWNLOAD_IDE;
		if (downloadApkInfo != null) {
			state = downloadApkInfo.getState();
			// The flag is cleared in the stored record and, below, in the bean of a running
			// request, so both copies agree.
			downloadApkInfo.setIsExtra(0);	//所有从游戏详情页进行的下载将额外信息清空
			DBTool.updateDownloadApkInfo(downloadApkInfo);
			
			if (DownloadManager.getInst().isApkDownloading(gameInfoBean.gameDownloadUrl)) {
				DownloadApkRequest request = DownloadManager.getInst().getDownloadApkRequest(
						gameInfoBean.gameDownloadUrl);
				if (request != null && request.getDownloadGameInfoBean() != null) {
					request.getDownloadGameInfoBean().setIsExtra(0);
				}
			}
		}

		// A game that is not installed, or whose record is in any state other than idle or
		// downloaded, is handled per state here. Only an installed game whose state is idle or
		// downloaded reaches the version check. A state not listed below changes neither the tab
		// nor the download.
		if (packageInfo == null || state != DownloadManager.DOWNLOAD_IDE && state != DownloadManager.DOWNLOADED)// 未安装，或状态既不是-1也不是3
		{
			if (state == DownloadManager.DOWNLOADED) {
				File file = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfoBean.gameName));

				// A downloaded record whose apk is gone is deleted and downloaded again, not
				// reported as done.
				if (file != null && file.exists()) {
					listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADED);
					ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您的游戏已下载!");
				} else// 安装包不存在则删除记录并重新下载
				{
					DBTool.deleteDownloadApkInfo(gameInfoBean.gameDownloadUrl);
					listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);
					startDownloadWithNetworkCheck(context, null, mHandler, gameInfoBean);
				}

			} else if (state == DownloadManager.DOWNLOAD_IDE || state == DownloadManager.DOWNLOAD_PAUSE) {
				listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);

				startDownloadWithNetworkCheck(context, null, mHandler, gameInfoBean);

			} else if (state == DownloadManager.DOWNLOADING)
			{
				listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);
				ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您的游戏正在下载!");
			} else if (state == DownloadManager.TO_DOWNLOAD) {
				listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);
				ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您的游戏正在下载!");
			} else if (state == DownloadManager.DOWNLOAD_ERROR) {
				listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);

				startDownloadWithNetworkCheck(context, null, mHandler, gameInfoBean);
			} else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT) {
				listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);
				startDownloadWithNetworkCheck(context, null, mHandler, gameInfoBean);
			}
		} else {
			// Example: installed versionCode 3, server 5. If the apk on disk parses as versionCode
			// 4 with the same package name, it is installed directly. If it parses as 3, as
			// another package, or not at all, it is deleted and downloaded again. With server 5
			// and installed 5, only the "already installed" toast shows and no tab change is
			// reported.
			if (gameInfoBean.versionCode > packageInfo.versionCode) {
				File file = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfoBean.gameName));
				if (file != null && file.exists()) {
					PackageInfo apkInfo = HuiWanApplication.getAppContext().getPackageManager()
							.getPackageArchiveInfo(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfoBean.gameName), PackageManager.GET_ACTIVITIES);
					if (apkInfo != null) {
						if (apkInfo.versionCode > packageInfo.versionCode && apkInfo.packageName.equals(packageInfo.packageName)) {
							CommonHelper.installApk(HuiWanApplication.getAppContext(), CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfoBean.gameName));
							listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADED);
						} else {
							listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);

							startDownloadWithNetworkCheck(context, file, mHandler, gameInfoBean);
						}
					} else {
						listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);

						startDownloadWithNetworkCheck(context, file, mHandler, gameInfoBean);
					}
				} else {// 安装包不存在

					listenner.onTabChange(DownloadManagerActivity.TAB_DOWNLOADING);

					startDownloadWithNetworkCheck(context, null, mHandler, gameInfoBean);
				}
			} else {
				ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您已安装该游戏");
			}
		}
	}

	/**
	 * 获取HightSpeedDownloadManager单例对象,双重验证
	 *
	 * @return
	 */
	public static HightSpeedDownloadManager getInstance() {
		if (instance == null) {
			synchronized (HightSpeedDownloadManager.class) {
				if (instance == null) {
					instance = new HightSpeedDownloadManager();
				}
			}
		}

		return instance;
	}

	/**
	 * @param mHandler
	 * @param gameInfoBean
	 * @param listenner
	 */
	public void addHighSpeedDownloadPoJie(Context context, final Handler mHandler, final BaseGameInfoBean gameInfoBean,
			final OnTabChangeListenner listenner) {
		// A null bean is ignored: no tab change, toast or download.
		if (gameInfoBean != null) {
			dispatchDownloadByState(context, mHandler, gameInfoBean, listenner);


		}

	}

	/**
	 * 只需要提供id
	 *
	 * @param context
	 * @param mHandler
	 * @param gameId
	 * @param downloadUrl
	 * @param gameName
	 * @param listener
	 */
	public void addHighSpeedDownloadTask(Context context, final Handler mHandler,final String gameId, final String downloadUrl,final String gameName, final OnTabChangeListenner listener) {
		// 1 获取请求下载地址的接口，开始下载
		if (!requestInProgress) {
			// Set before the request and cleared on success or final failure. While it is set,
			// further calls are dropped without any callback, so only one detail request runs at a
			// time.
			requestInProgress = true;
			gameDetailProtocol = new ProtocolGetGameDetailById(HuiWanApplication.getAppContext(), gameId, new ProtocolBaseSignWithCache1.IProtocolListener() {
				// Each call builds a new listener, so every request starts counting retries from
				// zero.
				private int retryCount = 0;

				@Override
				public void onSuccess(int state, String msg, String response) {

					requestInProgress = false;
					if (HuiWanApplication.getAppContext() != null) {
						// 1 请求当前状态

						dispatchDownloadByState(context, mHandler, gameDetailProtocol.mBaseGameInfoBean, listener);

					}

				}

				@Override
				public void onFailure(int state, boolean cache, String msg) {
					if (HuiWanApplication.getAppContext() != null) {

						// Trace: the first failure moves the count 0→1 and resends, the second
						// moves it 1→2 and resends, and the third falls through. At most three
						// requests go out before falling back to a bean built from the given id,
						// URL and name.
						if (retryCount<2) {
							// 最多重试两次
							retryCount++;
							gameDetailProtocol.postRequest();
						} else {
							requestInProgress = false;
							// 1 请求当前状态
							dispatchDownloadByState(context, mHandler, BaseGameInfoBean.getSimpleGameInfo(gameId, downloadUrl, gameName), listener);
						}

					}

				}
			});

			gameDetailProtocol.postRequest();
		}

	}

	/**
	 * 只需要提供下载链接
	 *
	 * @param context
	 * @param mHandler
	 * @param downloadUrl
	 * @param listenner
	 */
	public void addHighSpeedDownloadTaskJustUrl(Context context, final Handler mHandler, String downloadUrl, final OnTabChangeListenner listenner) {
		// Id and name are empty, so only the URL is known; the database lookup downstream is keyed
		// on that URL.
		dispatchDownloadByState(context, mHandler, BaseGameInfoBean.getSimpleGameInfo("", downloadUrl, ""), listenner);

	}

	/**
	 * 实现界面的切换
	 */
	public interface OnTabChangeListenner {
		/**
		 * Receives DownloadManagerActivity.TAB_DOWNLOADED or TAB_DOWNLOADING, the only values
		 * passed in this class.
		 */
		void onTabChange(int tabIndex);
	}
}
