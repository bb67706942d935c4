/*
 * Uploads one user picture file as the multipart part "resIds" to a full url, using a client taken
 * from UploadHttpClient. Progress, start, success and failure go to IUploadListener. Each notify
 * method calls the listener directly when handler is null, and otherwise posts the call so that it
 * runs on the handler's thread. A reply carrying code 2 also opens the login screen and shows a
 * toast.
 */
package com.calvivio.yiwan.network.upload;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;

import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.network.PRIORITY;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoUpload extends IRequest {
	private Context context;
	
	private Handler handler;
	private File file;
	private IUploadListener listener;
	/**
	 * Measured once in the constructor and left at 0 when the file does not exist, so progress
	 * then reports a total of 0.
	 */
	private long fileSize = 0;
	private String filePath;

	private AndroidHttpClient client;
	private String url;

	public UserLogoUpload(Context context, Handler handler, String file, String url, IUploadListener listener) {
		this.context = context;
		this.handler = handler;
		this.file = new File(file);
		this.url = url;
		this.filePath = file;
		if (this.file.exists()) {
			fileSize = this.file.length();
		}
		this.listener = listener;
		client = UploadHttpClient.getInst().getHttpClient();
	}
	
	private void notifyFailed() {
		if (listener != null) {
			if (handler == null) {
				// The request itself is passed as the second argument.
				listener.onUploadFailed(filePath, UserLogoUpload.this);
			} else {
				handler.post(new Runnable() {
					public void run() {
						listener.onUploadFailed(filePath, UserLogoUpload.this);
					}
				});
			}
		}
	}
	
	private void notifyStart() {
		if (listener != null) {
			if (handler == null) {
				listener.onUploadStart(filePath);
			} else {
				handler.post(new Runnable() {
					public void run() {
						listener.onUploadStart(filePath);
					}
				});
			}
		}
	}

	private void notifySucceed(final String img) {
		if (listener != null) {
			if (handler == null) {
				listener.onUploadSucceed(filePath, img);
			} else {
				handler.post(new Runnable() {
					public void run() {
						listener.onUploadSucceed(filePath, img);
					}
				});
			}
		}
	}

	/**
	 * When a handler is set, each transferred callback posts one Runnable, so progress updates
	 * arrive in order on the handler's thread.
	 */
	protected void notifyProgress(final long progress) {
		if (listener != null) {
			if (handler == null) {
				listener.onUploadProgress(filePath, (int) progress,
						(int) fileSize);
			} else {
				handler.post(new Runnable() {
					public void run() {
						listener.onUploadProgress(filePath, (int) progress,
								(int) fileSize);
					}
				});
			}
		}
	}

	@Override
	public boolean execute() throws Exception {
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity multipartEntity = new MultipartEntityWithProgress(
				new MultipartEntityWithProgress.ProgressListener() {
					@Override
					public void transferred(long num) {
						notifyProgress(num);
					}

					@Override
					public void total(long fileSize) {

					}

				});
		multipartEntity.addPart("resIds", new FileBody(file));
		httpPost.setEntity(multipartEntity);

		try {
			// Placed inside the try block, so the client is closed even if notifying the start
			// throws.
			notifyStart();
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responsetext = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				JSONObject json = new JSONObject(responsetext);
				int retCode = json.optInt("code");
				JSONObject data = json.optJSONObject("data");
				// Unlike UploadImageRequest, an empty "src" still counts as success, as long as
				// "data" is an object and "code" is 1.
				if (retCode == 1 && data != null) {
					String path = data.optString("src");
					notifySucceed(path);
				} else {
					notifyFailed();
					// Code 2 reports failure first, then sends the user to log in.
					if(retCode == 2) {
						ActivityUtils.startLoginActivity(context);
						ToastUtils.showLongToast(context, "登录过期或账号在其他设备登录!");
					}
				}
			} else {
				notifyFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			notifyFailed();
		} catch (JSONException e) {
			e.printStackTrace();
			notifyFailed();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return true;
	}

	public interface IUploadListener {
		public void onUploadStart(String filePath);

		public void onUploadProgress(String filePath, long uploadedBytes, long fileSize);

		public void onUploadSucceed(String filePath, String img);

		public void onUploadFailed(String filePath, Object obj);
	}

	@Override
	public int getPriority() {
		// getBasePriority can be overridden: a subclass returning 0 falls back to PRIORITY_LOW,
		// while this class itself gives PRIORITY_MEDIUM.
		int priority = getBasePriority();
		if (priority == 0) {
			priority = PRIORITY.PRIORITY_LOW;
		}
		return priority;
	}

	protected int getBasePriority() {
		return PRIORITY.PRIORITY_MEDIUM;
	}
}
