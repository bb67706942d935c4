/*
 * Keeps one process-wide registry of APK downloads keyed by download URL and passes their progress
 * on to registered listeners. addDownloadTask builds a DownloadApkRequestTry with the shared
 * progressCallback and queues it on DownloadThreadPool. Each event from the request reaches only
 * the listeners whose contains() accepts its URL. Failure and completion remove the URL from the
 * map so it can be queued again, and completion hands the downloaded file to
 * ClientUtilTry.installApk. All map and listener access happens under the manager's monitor.
 */
package com.calvivio.yiwan.try_game;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivio.yiwan.network.download.DownloadThreadPool;
import com.calvivio.yiwan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePalApplication;

public class DownloadManagerTry {
	
	private static DownloadManagerTry instance;
	
	// 下载请求列表
	private HashMap<String, DownloadApkRequestTry> apkRequestMap = new HashMap<String, DownloadApkRequestTry>();
	
	// 进度监听
	private List<IDownloadProgressTry> progressListeners = new ArrayList<IDownloadProgressTry>();
	
	private DownloadManagerTry() {
	}
	
	/**
	 * The instance is created on the first call; the second check under the class lock stops two
	 * racing first callers from each building one.
	 */
	public static DownloadManagerTry getInst() {
		if (instance == null) {
			synchronized (DownloadManagerTry.class) {
				if (instance == null) {
					instance = new DownloadManagerTry();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 添加下载任务
	 * @param update
	 * @return 是否已开始下载
	 */
	public synchronized boolean addDownloadTask(Context context, Handler handler, UpdateBeanTry update) {
		// A null or empty URL shows a toast and returns false, and no request is made.
		if(TextUtils.isEmpty(update.downloadurl)) { // 下载地址无效
			ToastUtils.showShortToast(context.getApplicationContext(), "下载地址无效");
			return false;
		}
		
		// For a URL already in the map nothing is queued, but true is still returned, so callers
		// treat it as started. The URL stays in the map until its request reports failure or end.
		if (!apkRequestMap.containsKey(update.downloadurl)) {
			DownloadApkRequestTry request = new DownloadApkRequestTry(context, handler, update, progressCallback);
			DownloadThreadPool.getInstance().addTask(request);
			apkRequestMap.put(update.downloadurl, request);
		}
		return true;
	}
	
	/**
	 * 添加进度监听
	 * @param listener
	 */
	public synchronized void addListener(IDownloadProgressTry listener) {
		if (progressListeners != null) {
			// Duplicate registrations are ignored, so each listener gets each event once.
			if (!progressListeners.contains(listener)) {
				progressListeners.add(listener);				
			}
		}
	}
	
	public synchronized DownloadApkRequestTry getDownloadApkRequest(String url) {
		return apkRequestMap.get(url);
	}
	
	/**
	 * apk下载中
	 * @param uri
	 * @return apk是否正在下载
	 */
	public synchronized boolean isApkDownloading(String uri) {
		if (apkRequestMap == null) {
			return false;
		}
		return apkRequestMap.containsKey(uri);
	}
	
	/**
	 * 移除下载监听
	 * @param listener
	 */
	public synchronized void removeListener(IDownloadProgressTry listener) {
		progressListeners.remove(listener);
	}
	
	private DownloadApkRequestTry.IDownloadApkInterProgress progressCallback = new DownloadApkRequestTry.IDownloadApkInterProgress() {
		
		@Override
		public void onDownloadStart(UpdateBeanTry updateBean) {
			synchronized (DownloadManagerTry.this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgressTry listener = progressListeners.get(i);
					if (listener.contains(updateBean.downloadurl)) {
						listener.onDownloadStart(updateBean);						
					}
				}
			}
		}
		
		@Override
		public void onDownloadWait(UpdateBeanTry updateBean) {
			synchronized (DownloadManagerTry.this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgressTry listener = progressListeners.get(i);
					if (listener.contains(updateBean.downloadurl)) {
						listener.onDownloadWait(updateBean);						
					}
				}
			}
		}
		
		@Override
		public void onDownloadFailed(UpdateBeanTry updateBean, String errorMsg) {
			synchronized (DownloadManagerTry.this) {
				apkRequestMap.remove(updateBean.downloadurl);
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgressTry listener = progressListeners.get(i);
					if (listener.contains(updateBean.downloadurl)) {
						listener.onDownloadFailed(updateBean, errorMsg);						
					}
				}
			}
		}

		@Override
		public void onDownloadProgress(UpdateBeanTry updateBean) {
			synchronized (DownloadManagerTry.this) {
				for (int i = 0; i < progressListeners.size(); i++) {
					IDownloadProgressTry listener = progressListeners.get(i);
					if (listener.contains(updateBean.downloadurl)) {
						listener.onDownloadProgress(updateBean);
					}
				}
			}
		}

		@Override
		public void onDownloadEnd(UpdateBeanTry updateBean) {
			synchronized (DownloadManagerTry.this) {
				apkRequestMap.remove(updateBean.downloadurl);
				// Iterates a copy because a listener's onDownloadEnd can call removeListener on
				// this same thread: the dialog's install callback dismisses the dialog, which
				// unregisters its button. Removing from the list being walked by index would skip
				// the next listener.
				List<IDownloadProgressTry> listeners = new ArrayList<IDownloadProgressTry>(progressListeners);
				for (int i = 0; i < listeners.size(); i++) {
					IDownloadProgressTry listener = listeners.get(i);
					if (listener.contains(updateBean.downloadurl)) {
						listener.onDownloadEnd(updateBean);						
					}
				}
				// The path is built from the URL's file name, the same path
				// DownloadProgressButtonTry checks on click, so a later click finds the finished
				// file there.
				ClientUtilTry.installApk(LitePalApplication.getContext(), 
						ClientUtilTry.getApkPath(LitePalApplication.getContext(), ClientUtilTry.getApkFileName(updateBean.downloadurl)));
			}
		}
		
	};

}
