/*
 * Manages APK downloads through one shared instance that keeps a map from download URL to each
 * queued or running DownloadApkRequest. Main games go to DownloadThreadPool, and extra packages go
 * to DownloadExtraThreadPool after checking the installed version and the local archive. Every
 * request reports back through one relay callback. The relay updates the map and forwards each
 * event to the registered IDownloadProgress listeners whose contains(url) matches. When a network
 * becomes available, a background task re-adds records stored in the DOWNLOAD_ERROR state.
 */
package com.calvivio.yiwan.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.network.download.DownloadApkRequest;
import com.calvivio.yiwan.network.download.DownloadExtraThreadPool;
import com.calvivio.yiwan.network.download.DownloadThreadPool;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.observer.NetOberver;
import com.calvivio.yiwan.protocol.ProtocolCountClickDownload;
import com.calvivio.yiwan.protocol.ProtocolCountDownload;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理类
 */
public class DownloadManager implements NetOberver.OnNetTypeChangeListener {

	/**
	 * volatile makes the double-checked locking in getInst publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile DownloadManager instance = null;

	/**
	 * These codes are read from stored download records through getState(); addDownloadExtraTask
	 * uses DOWNLOAD_IDE when no record exists for a URL.
	 */
	public static final int DOWNLOAD_IDE = -1;
	public static final int DOWNLOADING = 1;
	public static final int TO_DOWNLOAD = 2;
	public static final int DOWNLOADED = 3;
	public static final int DOWNLOAD_PAUSE = 4;
	public static final int DOWNLOAD_ERROR = 5;
	public static final int DOWNLOAD_MEMORY_OUT = 6;
	public static final int DOWNLOAD_INSTALLING = 7;

	/**
	 * Holds an entry for each URL that has a queued or running request. An entry makes
	 * isApkDownloading true and stops addDownloadTask from queueing the same URL again. Pause,
	 * failure, end, delete and pauseAllDownloads remove entries.
	 */
	private HashMap<String, DownloadApkRequest> downloadRequests = new HashMap<String, DownloadApkRequest>();
	/**
	 * Holds no duplicates because addListener checks contains first; listeners are notified in
	 * registration order.
	 */
	private List<IDownloadProgress> progressListeners = new ArrayList<IDownloadProgress>();
	/**
	 * Passed to every DownloadApkRequest this class creates. Most events go only to listeners
	 * whose contains(gameDownloadUrl) matches, but onRemove and onInstall carry only a package
	 * name and go to every listener.
	 */
	private DownloadApkRequest.IDownloadApkInterProgress interProgressListener = new DownloadApkRequest.IDownloadApkInterProgress() {

		@Override
		public void onRemove(String pkgName) {
			// Here this is the anonymous relay object, so the lock is the relay's own monitor and
			// not the manager's.
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					progress.onRemove(pkgName);
				}
			}
		}

		@Override
		public void onInstall(String pkgName) {
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					progress.onInstall(pkgName);
				}
			}
		}

		@Override
		public void onDownloadWait(DownloadGameInfoBean downloadGameInfo) {
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadWait(downloadGameInfo);
					}
				}
			}
		}

		@Override
		public void onDownloadStart(DownloadGameInfoBean downloadGameInfo) {
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadStart(downloadGameInfo);
					}
				}
			}
		}

		@Override
		public void onDownloadProgress(DownloadGameInfoBean downloadGameInfo) {
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadProgress(downloadGameInfo);
					}
				}
			}
		}

		@Override
		public void onDownloadPaused(DownloadGameInfoBean downloadGameInfo) {
			// These three callbacks change downloadRequests, so they lock the manager, the same
			// monitor its synchronized methods use.
			synchronized (DownloadManager.this) {
				// The request is read before its entry is removed, so it can still be marked
				// paused after the listeners have been told.
				DownloadApkRequest downloadRequest = downloadRequests.get(downloadGameInfo.gameDownloadUrl);
				downloadRequests.remove(downloadGameInfo.gameDownloadUrl);
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadPaused(downloadGameInfo);
					}
				}
				if (downloadRequest != null) {
					downloadRequest.setHasPaused();
				}
			}
		}

		@Override
		public void onDownloadFailed(DownloadGameInfoBean downloadGameInfo, String errMsg) {
			synchronized (DownloadManager.this) {
				// Removing the entry lets a later addDownloadTask for this URL, such as the
				// automatic retry, queue a new request.
				downloadRequests.remove(downloadGameInfo.gameDownloadUrl);
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadFailed(downloadGameInfo, errMsg);
					}
				}
			}
		}

		@Override
		public void onDownloadEnd(final DownloadGameInfoBean downloadGameInfo) {
			synchronized (DownloadManager.this) {
				downloadRequests.remove(downloadGameInfo.gameDownloadUrl);
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					if (progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadEnd(downloadGameInfo);
					}
				}
				// Only main downloads (isExtra 0) report completion and may prompt an install;
				// extra packages finish without either step.
				if (downloadGameInfo.isExtra == 0) {
					new ProtocolCountDownload(HuiWanApplication.getAppContext(), //
							downloadGameInfo.getGameId(), //
							downloadGameInfo.getGameDownloadUrl(), //
							downloadGameInfo.gamePlatform, null)//
							.postRequest();
					PreferenceWrapper pre = new PreferenceWrapper();
					// The install prompt stays on unless the preference "is_alert_install" has
					// been stored as false.
					if (pre.getBooleanValue("is_alert_install", true)) {
						CommonHelper.installApk(HuiWanApplication.getAppContext(), downloadGameInfo.getSavePath());
					}
				}
			}
		}

		@Override
		public void onDownloadDelete(DownloadGameInfoBean downloadGameInfo) {
			synchronized (this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgress progress = progressListeners.get(i);
					// This is the only relay method that checks for a null record before reading
					// its URL.
					if (downloadGameInfo != null && progress.contains(downloadGameInfo.gameDownloadUrl)) {
						progress.onDownloadDelete(downloadGameInfo);
					}
				}
			}
		}
	};

	private DownloadManager() {
		// Registers for network changes once, because the constructor runs only through getInst.
		NetOberver.getInstance().addNetTypeChangeListener(this);
	}

	public static DownloadManager getInst() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 下载网络类型改变事件
	 */
	@Override
	public void onNetChange(boolean isNetworkEnable, boolean isWifi) {
		// Any event with an available network starts a retry pass, whether or not it is Wi-Fi; the
		// task reads the network type again itself.
		if (isNetworkEnable == true) {
			WifiAutoDownloadTask wifiDown = new WifiAutoDownloadTask();
			wifiDown.execute();
		}
	}

	/**
	 * Runs off the UI thread and re-adds downloads whose stored state is DOWNLOAD_ERROR.
	 */
	private class WifiAutoDownloadTask extends AsyncTask<Object, String, String> {

		private boolean wifi;

		/**
		 * 如果是Wifi 直接重新下载出错的任务；如果是其他网络，
		 * 根据记录的网络设置弹出对话框让用户选择，或直接下载。
		 */
		@Override
		protected String doInBackground(Object... params) {

			try {
				// Waits 1.5 seconds, then checks availability again, so a network that drops right
				// after the event triggers no retries.
				Thread.sleep(1500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (CommonHelper.isNetworkAvailable() == false) {
				return null;
			}

			wifi = CommonHelper.isWifi();

			// On Wi-Fi every failed record is re-added with source "自动下载". These records already
			// exist, so the advertisement check in addDownloadTask is skipped even though false is
			// passed.
			if (wifi) {
				List<DownloadGameInfoBean> dataList = DBTool.queryDownloadApkInfoByState(DownloadManager.DOWNLOAD_ERROR);
				if (dataList == null) {
					return null;
				}

				for (int i = 0; i < dataList.size(); i++) {
					addDownloadTask(HuiWanApplication.getHandler(), BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(dataList.get(i)), "自动下载", false);
				}
			} else {

				List<DownloadGameInfoBean> dataList = DBTool.queryDownloadApkInfoByState(DownloadManager.DOWNLOAD_ERROR);
				if (dataList == null) {
					return null;
				}

				if (dataList.size() > 0) {
					// The first record's netState decides for the whole list; any value other than
					// 1 or 2 leaves every failed download as it is.
					int netState = dataList.get(0).getNetState();
					if (netState == 1) {// 下载前需要用户选择是否使用网络
						showDownloadDialog(dataList);
					} else if (netState == 2) {// 自动下载
						for (int i = 0; i < dataList.size(); i++) {
							addDownloadTask(HuiWanApplication.getHandler(), BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(dataList.get(i)), "自动下载", false);
						}
					}
				}
			}

			return null;
		}

	}

	/*
	 * 显示wifi以外其他网络提示框
	 */
	private void showDownloadDialog(final List<DownloadGameInfoBean> beans) {
		// The dialog activity is started from a runnable posted to the application handler, not
		// from the background thread.
		HuiWanApplication.getHandler().post(new Runnable() {

			@Override
			public void run() {
				ActivityUtils.startDialogActivity(HuiWanApplication.getAppContext(), beans);
			}
		});
	}

	/**
	 * 增加下载任务
	 * 
	 * @param handler
	 * @param bean
	 */
	public synchronized void addDownloadExtraTask(Handler handler, BaseGameInfoBean bean) {
		// A null packageInfo means the package is not installed, because the lookup exception is
		// swallowed.
		PackageInfo packageInfo = null;
		try {
			PackageManager manager = HuiWanApplication.getAppContext().getPackageManager();
			packageInfo = manager.getPackageInfo(bean.pkgName, 0);
		} catch (Exception e) {
		}

		int state = DownloadManager.DOWNLOAD_IDE;
		DownloadGameInfoBean downloadGameInfoBean = DBTool.queryDownloadApkInfo(bean.gameDownloadUrl);
		if (downloadGameInfoBean != null) {
			state = downloadGameInfoBean.getState();
		}

		// 安装状态过滤
		if (packageInfo == null || (state != DownloadManager.DOWNLOADED && state != DownloadManager.DOWNLOAD_IDE)) {
			if (state == DownloadManager.DOWNLOAD_IDE || state == DownloadManager.DOWNLOAD_PAUSE) {
				startRequest(null, handler, bean);
			} else if (state == DownloadManager.DOWNLOADED) {
				File apk = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName));
				// If the record says DOWNLOADED and the file is present, nothing happens.
				if (!apk.exists()) {
					// 数据库已下载，但安装包不存在
					// 删除记录重新下载
					DBTool.deleteDownloadApkInfo(bean.gameDownloadUrl);
					startRequest(null, handler, bean);
				}
			} else if (state == DownloadManager.DOWNLOADING || state == DownloadManager.TO_DOWNLOAD) {
				ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您的游戏正在下载!");
			} else if (state == DownloadManager.DOWNLOAD_ERROR) {
				startRequest(null, handler, bean);
			} else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT) {
				ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "您的游戏正在下载!");
				// Shows the same toast as an active download, then queues the request again.
				startRequest(null, handler, bean);
			}
			// Returning here means the update check below never runs for these cases.
			return;
		}

		// 检查更新
		if (packageInfo != null) {
			// Updates only when the server versionCode is higher. Example: installed 5, offered 6.
			// A local archive at version 6 for the same package is installed directly; an archive
			// at version 5 is deleted and downloaded again.
			if (bean.versionCode > packageInfo.versionCode) {
				File apk = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName));
				if (apk.exists()) {
					PackageInfo apkInfo = HuiWanApplication.getAppContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName), PackageManager.GET_ACTIVITIES);
					if (apkInfo != null) {
						// A local archive is installed only if it is newer than the installed app
						// and has the same package name; otherwise the stale file is deleted and
						// downloaded again.
						if (apkInfo.versionCode > packageInfo.versionCode && apkInfo.packageName.equals(packageInfo.packageName)) {
							CommonHelper.installApk(HuiWanApplication.getAppContext(), CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName));
						} else {
							File existFile = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName));
							startRequest(existFile, handler, bean);
						}
					} else {
						File existFile = new File(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), bean.gameName));
						startRequest(existFile, handler, bean);
					}
				} else {
					startRequest(null, handler, bean);
				}
			}
		}
	}

	/**
	 * 删除旧安装包（如有），并把下载请求加入扩展包下载线程池
	 * 
	 * @param existFile
	 * @param handler
	 * @param bean
	 */
	private void startRequest(File existFile, Handler handler, BaseGameInfoBean bean) {
		// 删除旧安装包
		if (existFile != null) {
			// The old file is removed before queueing the new request; the result of delete() is
			// ignored.
			existFile.delete();
		}
		DownloadApkRequest downloadApkRequest = new DownloadApkRequest(handler, bean, interProgressListener);
		// Extra packages use the extra pool, while pauseAllDownloads, deleteDownloadTask and
		// pauseDownloadingTask call removeTask only on DownloadThreadPool.
		DownloadExtraThreadPool.getInstance().addTask(downloadApkRequest);
		// The put replaces any request already stored under the same URL without checking for it.
		downloadRequests.put(bean.gameDownloadUrl, downloadApkRequest);
	}

	/**
	 * 增加下载任务
	 * 
	 * @param handler
	 * @param baseGameInfoBean
	 * @param source
	 * @param isAutoDisplayFloatMenu
	 *            为false时，需要显示广告且尚未下载过的游戏先打开广告页面
	 */
	public synchronized boolean addDownloadTask(Handler handler, BaseGameInfoBean baseGameInfoBean, final String source, final boolean isAutoDisplayFloatMenu) {

		// Final so that the posted statistics runnable can capture it.
		final BaseGameInfoBean bean = baseGameInfoBean;

		// 扩展包逻辑，如果改版，请详确好测试
		if (bean.isExtra == 1) {
			// 验证扩展包是否已安装以及下载列表中是否存在该扩展包数据进行提示及更新处理
			if (!TextUtils.isEmpty(bean.gameDownloadUrl)) {
				addDownloadExtraTask(handler, bean);// 推荐下载，失败不提示
				return true;
			}
			return false;
		}
		// An attached extra package is queued before the main URL is checked, so the extra can
		// start even when this method returns false.
		if (bean.getExtraGameInfoBean() != null) {
			addDownloadExtraTask(handler, bean.getExtraGameInfoBean());// 推荐下载，失败不提示
		}

		// 入口下载逻辑

		if (TextUtils.isEmpty(bean.gameDownloadUrl)) {
			ToastUtils.showShortToast(HuiWanApplication.getAppContext(), "下载地址无效");
			return false;
		}

		// 显示广告
		if (isAutoDisplayFloatMenu == false && 1 == bean.show_ads && DBTool.queryDownloadApkInfo(bean.gameDownloadUrl) == null) {
			ActivityUtils.startDownloadAdActivity(HuiWanApplication.getAppContext(), bean, source);
			return false;
		}
		// If the URL already has a request, nothing is queued and the method still returns true.
		if (downloadRequests.containsKey(bean.gameDownloadUrl) == false) {
			// 验证可通过程序进行下载处理
			ActivityUtils.startDownloadApkService(HuiWanApplication.getAppContext());
			DownloadApkRequest downloadApkRequest = new DownloadApkRequest(handler, bean, interProgressListener);
			DownloadThreadPool.getInstance().addTask(downloadApkRequest);
			// 统计点击下载
			HuiWanApplication.getHandler().post(new Runnable() {

				@Override
				public void run() {
					new ProtocolCountClickDownload(HuiWanApplication.getAppContext(), bean.getGameId(), bean.getGameDownloadUrl(), bean.gamePlatform, null)//
							.postRequest();
					StatisticUtil.countGamePlatform(bean.gamePlatform);
					StatisticUtil.countGameType(bean.gameType);
					StatisticUtil.countGameDownloadUdplus(HuiWanApplication.getAppContext(), bean, source);
				}
			});
			// The relay's pause, failure and end callbacks also lock the manager, so they cannot
			// remove this entry before it is put.
			downloadRequests.put(bean.gameDownloadUrl, downloadApkRequest);
		}
		return true;
	}

	/**
	 * 暂停所有下载任务
	 */
	public synchronized void pauseAllDownloads() {
		if (downloadRequests != null) {

			for (Map.Entry<String, DownloadApkRequest> request : downloadRequests.entrySet()) {
				DownloadApkRequest downloadRequest = request.getValue();
				// exit(null) gives no pause callback, and the map is cleared here directly instead
				// of entry by entry through onDownloadPaused.
				downloadRequest.exit(null);
				DownloadThreadPool.getInstance().removeTask(downloadRequest);
			}

			downloadRequests.clear();
		}
	}

	/**
	 * 删除下载任务
	 * 
	 * @param url
	 */
	public synchronized void deleteDownloadTask(final String url) {
		// All three branches end with the stored record deleted. Only a running request has that
		// deletion wait until it reports paused.
		if (downloadRequests.containsKey(url)) {
			final DownloadApkRequest request = downloadRequests.get(url);
			if (request != null) {
				DownloadThreadPool.getInstance().removeTask(request);
				// A running request is notified and deleted from storage only in onPaused; an idle
				// one is handled at once.
				if (request.getIsRunning()) {
					request.exit(new IDownloadPause() {

						@Override
						public void onPauseing() {
						}

						@Override
						public void onPaused() {
							DownloadGameInfoBean apkInfoBean = DBTool.queryDownloadApkInfo(url);
							if (apkInfoBean != null) {
								interProgressListener.onDownloadDelete(apkInfoBean);
							}
							DBTool.deleteDownloadApkInfo(url);
						}
					});
				} else {
					DownloadGameInfoBean apkInfoBean = DBTool.queryDownloadApkInfo(url);
					if (apkInfoBean != null) {
						interProgressListener.onDownloadDelete(apkInfoBean);
					}
					DBTool.deleteDownloadApkInfo(url);
				}
				// The map entry is dropped at once, even while a running request is still
				// stopping.
				downloadRequests.remove(url);
			} else {
				// The query result is not used; only the delete has an effect.
				DBTool.queryDownloadApkInfo(url);
				DBTool.deleteDownloadApkInfo(url);
			}
		} else {
			DBTool.queryDownloadApkInfo(url);
			DBTool.deleteDownloadApkInfo(url);
		}
	}

	/**
	 * 暂停下载， 用于同步操作暂停下载
	 * 
	 * @param url
	 * @param pausedInterface
	 */
	public synchronized void pauseDownloadingTask(final String url, final IDownloadPause pausedInterface) {
		DownloadApkRequest downloadApkRequest = downloadRequests.get(url);

		DownloadThreadPool.getInstance().removeTask(downloadApkRequest);
		// When no request is mapped for url, nothing is exited and pausedInterface is never
		// called.
		if (downloadApkRequest != null) {
			downloadApkRequest.exit(new IDownloadPause() {
				@Override
				public void onPauseing() {
					if (pausedInterface != null) {
						pausedInterface.onPauseing();
					}
				}

				@Override
				public void onPaused() {
					// The entry is dropped only once the request reports paused, so
					// isApkDownloading stays true while it is stopping.
					downloadRequests.remove(url);
					if (pausedInterface != null) {
						pausedInterface.onPaused();
					}
				}
			});
		}
	}

	/**
	 * 暂停下载的回调
	 */
	public interface IDownloadPause {
		/**
		 * 正在停止下载
		 */
		void onPauseing();

		/**
		 * 下载已经暂停
		 */
		void onPaused();
	}

	/**
	 * A listener that is already registered is not added again, so it is never notified twice per
	 * event.
	 */
	public synchronized void addListener(IDownloadProgress progress) {
		if (progressListeners != null && !progressListeners.contains(progress)) {
			progressListeners.add(progress);
		}
	}

	public synchronized void removeListener(IDownloadProgress progress) {
		progressListeners.remove(progress);
	}

	/**
	 * Sends the package name to every listener through the relay; null or empty names are ignored.
	 */
	public synchronized void notifyInstall(String pkgName) {
		if (interProgressListener != null && !TextUtils.isEmpty(pkgName)) {
			interProgressListener.onInstall(pkgName);
		}
	}

	public synchronized void notifyRemove(String pkgName) {
		if (interProgressListener != null && !TextUtils.isEmpty(pkgName)) {
			interProgressListener.onRemove(pkgName);
		}
	}

	/**
	 * Returns null when the URL has no queued or running request.
	 */
	public synchronized DownloadApkRequest getDownloadApkRequest(String gameDownloadUrl) {
		return downloadRequests.get(gameDownloadUrl);
	}

	/**
	 * 判断游戏是否处于下载状态
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public synchronized boolean isApkDownloading(String downloadUrl) {
		if (downloadRequests == null) {
			return false;
		}
		return downloadRequests.containsKey(downloadUrl);
	}

	/**
	 * Counts main and extra requests together, because both paths put into the same map.
	 */
	public int getDownloadingCount() {
		if (downloadRequests != null) {
			return downloadRequests.size();
		}
		return 0;
	}
}
