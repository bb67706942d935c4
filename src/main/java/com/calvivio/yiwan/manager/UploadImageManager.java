/*
 * Queues image uploads on UploadThreadPool, keyed by file path so the same path is never queued
 * twice at once. Each request's status events are passed on to registered listeners. Every request
 * reports to one internal dispatcher, which forwards an event only to listeners that claim its
 * path. On error, failure or success the dispatcher drops the path from the map, so it can be
 * queued again. The constructor fills the static fields, and getInstance creates it once.
 */
package com.calvivio.yiwan.manager;

import android.text.TextUtils;

import com.calvivio.yiwan.network.upload.UploadImageRequest;
import com.calvivio.yiwan.network.upload.UploadImageRequest.OnImageUploadListener;
import com.calvivio.yiwan.network.upload.UploadThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片上传采用的队列管理器
 */
public class UploadImageManager {
	private static UploadImageManager instance;
	private static HashMap<String, UploadImageRequest> uploadRequests;
	/** 内部监听，将上传状态分发给已注册的监听 */
	private static OnImageUploadListener uploadListener;
	/** 已注册的上传监听 */
	private static List<OnImageUploadListener> listeners;
	/** 待执行 */
	public static int STATE_WAIT = 0;
	/** 执行中 */
	public static int STATE_PROGRESS = 1;
	/** 失败 */
	public static int STATE_FAIL = 2;
	/** 成功 */
	public static int STATE_SUCESS = 3;

	/**
	 * Although public, the fields it sets are static, so building another object replaces the
	 * shared map, dispatcher and listener list for every caller.
	 */
	public UploadImageManager() {
		uploadRequests = new HashMap<String, UploadImageRequest>();

		// Events go only to registered listeners whose contains(filePath) returns true, so each
		// listener picks the file paths it wants.
		uploadListener = new OnImageUploadListener() {

			@Override
			public void onStart(final String filePath) {

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onStart(filePath);
					}
				}
			}

			@Override
			public void onError(final String filePath, final String error) {
				// The path leaves the map before listeners run, so a listener may queue the same
				// path again from inside its callback.
				uploadRequests.remove(filePath);

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onError(filePath, error);
					}
				}
			}

			@Override
			public void onSucess(final String filePath, final String id, final String url) {
				uploadRequests.remove(filePath);

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onSucess(filePath, id, url);
					}
				}
			}

			@Override
			public void onProgress(final String filePath, final int percent) {

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onProgress(filePath, percent);
					}
				}
			}

			@Override
			public void onFail(final String filePath) {
				uploadRequests.remove(filePath);

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onFail(filePath);
					}
				}
			}

			@Override
			public void onPrepare(final String filePath) {

				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).contains(filePath)) {
						listeners.get(i).onPrepare(filePath);
					}
				}
			}

			@Override
			public boolean contains(final String filePath) {

				// The dispatcher never claims a path itself.
				return false;
			}
		};

		listeners = new ArrayList<OnImageUploadListener>();
	}

	/**
	 * 获取单一实例
	 * 
	 * @return
	 */
	public static UploadImageManager getInstance() {
		if (instance == null) {
			synchronized (UploadImageManager.class) {
				if (instance == null) {
					instance = new UploadImageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Add a upload task to upload thread pool.
	 * 
	 * @param filePath
	 *            The path of the image file to be uploaded.
	 * @return UploadImageRequest
	 */
	public UploadImageRequest addUploadTask(String url, final String filePath) {
		// return immediately when the image is already in the uploading queue
		if (uploadRequests.containsKey(filePath)) {

			return uploadRequests.get(filePath);
		}

		// 判断文件路径是否为空
		if (!TextUtils.isEmpty(filePath)) {
			final UploadImageRequest iRequest = new UploadImageRequest(url, filePath, uploadListener);
			uploadRequests.put(filePath, iRequest);
			UploadThreadPool.getInstance().addTask(uploadRequests.get(filePath));
			return iRequest;
		} else {
			// An empty or null path is reported as an error through the dispatcher, reaching only
			// listeners that claim that path, and null is returned in place of a request.
			uploadListener.onError(filePath, "文件不存在!");
			return null;
		}
	}

	/**
	 * 通知上传失败
	 * 
	 * @param filePath
	 */
	public void notifyUploadFail(String filePath) {
		// Goes through the dispatcher, so the path is also dropped from the map and may be queued
		// again.
		uploadListener.onFail(filePath);
	}

	/**
	 * 注册上传事件
	 * 
	 * @param listener
	 */
	public void registerUploadImageListener(OnImageUploadListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 注销注册事件
	 * 
	 * @param listener
	 */
	public void unregisterUploadImageListener(OnImageUploadListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
}
