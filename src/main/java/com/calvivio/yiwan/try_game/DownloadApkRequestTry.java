/*
 * Downloads an APK over HTTP into the file that ClientUtilTry names after the MD5 of the URL, as a
 * low-priority request. The constructor deletes any earlier copy of that file and posts a wait
 * event. execute then asks for the bytes from the file's current length on with a Range header,
 * follows a 302 redirect through openDownloadStream and writes 32 KB chunks at the end of the
 * file. While it runs, it updates the bean's apk_size, currentPos and speed. Listener events go
 * through the handler when one is given; the running flag drives the read loop and is exposed by
 * getIsRunning.
 */
package com.calvivio.yiwan.try_game;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.network.PRIORITY;
import com.calvivio.yiwan.network.download.BufferedRandomAccessFile;
import com.calvivio.yiwan.utils.Storage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkRequestTry extends IRequest {
	/**
	 * The application context is stored, not the context passed in.
	 */
	private Context appContext;
	private Handler handler;
	private UpdateBeanTry updateBean;
	private IDownloadApkInterProgress progressListener;
	
	/**
	 * lastNotifyTime limits progress events to one every 600 ms or more. lastSpeedTime and
	 * lastSpeedPosition are the start of the current speed-sampling window, which is at least 1 s
	 * long.
	 */
	private long lastNotifyTime = 0, lastSpeedTime = 0, currentTime, lastSpeedPosition = 0;
	private boolean running = false;
	
	public DownloadApkRequestTry(Context context, Handler handler, UpdateBeanTry updateBean, IDownloadApkInterProgress progressListener) {
		this.handler = handler;
		this.updateBean = updateBean;
		this.progressListener = progressListener;
		appContext = context.getApplicationContext();
		
		prepareDownload();
	}
	
	private void prepareDownload() {
		try {
			// This is the same path that execute writes to, so after construction the file is gone
			// and execute starts at byte 0.
			File saveFile = new File(ClientUtilTry.getApkPath(appContext, ClientUtilTry.getApkFileName(updateBean.downloadurl)));
			saveFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		notifyDownloadWait(updateBean);
	}
	
	/**
	 * With a handler, each notify method posts the callback to the handler's thread; without one,
	 * the callback runs on the download thread. The bean is passed by reference, so a posted
	 * callback sees its values at run time.
	 */
	private void notifyDownloadEnd(final UpdateBeanTry bean) {
		if (null != progressListener) {
			if (null != handler) {
				handler.post(new Runnable() {
					public void run() {
						progressListener.onDownloadEnd(bean);
					}
				});
			} else {
				progressListener.onDownloadEnd(bean);
			}
		}
	}
	
	private void notifyDownloadFailed(final UpdateBeanTry bean, final String msg) {
		if (null != progressListener) {
			if (null != handler) {
				handler.post(new Runnable() {
					public void run() {
						progressListener.onDownloadFailed(bean, msg);
					}
				});
			} else {
				progressListener.onDownloadFailed(bean, msg);
			}
		}
	}
	
	private void notifyDownloadProgress(final UpdateBeanTry bean) {
		if (null != progressListener) {
			if (null != handler) {
				handler.post(new Runnable() {
					public void run() {
						progressListener.onDownloadProgress(bean);
					}
				});
			} else {
				progressListener.onDownloadProgress(bean);
			}
		}
	}
	
	private void notifyDownloadStart(final UpdateBeanTry bean) {
		if (null != progressListener) {
			if (null != handler) {
				handler.post(new Runnable() {
					public void run() {
						progressListener.onDownloadStart(bean);
					}
				});
			} else {
				progressListener.onDownloadStart(bean);
			}
		}
	}
	
	private void notifyDownloadWait(final UpdateBeanTry bean) {
		if (null != progressListener) {
			if (null != handler) {
				handler.post(new Runnable() {
					public void run() {
						progressListener.onDownloadWait(bean);
					}
				});
			} else {
				progressListener.onDownloadWait(bean);
			}
		}
	}
	
	/**
	 * Follows each 302 by calling itself with the Location header and the same Range start. On a
	 * non-302 response, apk_size is set to downBytes plus the remaining Content-Length, so 1000
	 * bytes already saved plus 9000 remaining gives 10000. Returns null after any exception.
	 */
	private InputStream openDownloadStream(String url, long downBytes, UpdateBeanTry downInfo) {
		
		HttpURLConnection conn = null;
		
		try {
			URL u = new URL(url.replaceAll(" ", "%20"));
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", updateBean.downloadurl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Connection", "identity");
			conn.setRequestProperty("Range", "bytes=" + downBytes + "-");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			int statusCode = conn.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				return openDownloadStream(location, downBytes, downInfo);
			} else {
				downInfo.apk_size = downBytes + conn.getContentLength();
				return conn.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != conn) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	@Override
	public boolean execute() throws Exception {
		running = true;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedRandomAccessFile mRAFile = null;
		
		try {
			File saveFile = new File(ClientUtilTry.getApkPath(appContext, ClientUtilTry.getApkFileName(updateBean.downloadurl)));
			if(!saveFile.exists()){
				saveFile.createNewFile();
			}
			long downSize = saveFile.length();
			
			//判断剩余空间是否可用
			if(Storage.recordAvailableSpace() <= (updateBean.apk_size - downSize)){
				//空间不可用直接提示
				notifyDownloadFailed(updateBean, "空间不足");
				return false;
			}
			
			URL u = new URL(updateBean.downloadurl.replaceAll(" ", "%20"));
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", updateBean.downloadurl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Range", "bytes=" + downSize + "-");
			conn.setRequestProperty("Accept-Connection", "identity");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			//下载文件的输入流
			is = conn.getInputStream();
			Log.e("TAG", "httpCode = " + conn.getResponseCode());
			// The stream already opened is closed before the redirect is followed with the same
			// Range start.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String location = conn.getHeaderField("Location");
				is.close();
				is = openDownloadStream(location, downSize, updateBean);
				if (null == is) {
					notifyDownloadFailed(updateBean, "下载错误");
					return false;
				}
			} else {
				long apk_size = 0;
				try {
				    // With a Range request this header counts only the bytes from downSize on, so
				    // it equals the full size only when downSize is 0. A missing or unparseable
				    // header leaves apk_size unchanged.
				    apk_size = Long.parseLong(conn.getHeaderField("content-length"));
				} catch (Exception ex) {
				}
				if(0< apk_size) {
				    updateBean.apk_size = apk_size;
				}
			}
			
			//更新bean文件大小
			updateBean.currentPos = downSize;
			//开始下载
			notifyDownloadStart(updateBean);
			
			byte[] b = new byte[1024 * 32];
			int charb = -1;

			// "rwd" writes file content through to storage on each update. The seek makes the new
			// bytes follow those already on disk.
			mRAFile = new BufferedRandomAccessFile(saveFile, "rwd");
			mRAFile.seek(downSize);
			
			lastSpeedPosition = downSize;

			// The loop ends either at end of stream (running stays true, so the end event fires)
			// or after a read or write error (running is set false, so the failed event fires).
			while (running) {
				currentTime = System.currentTimeMillis();

				try {
					if (-1 != (charb = is.read(b, 0, b.length))) {
						mRAFile.write(b, 0, charb);
						updateBean.currentPos += charb;
					} else {
						break;
					}
				} catch (Exception e) {
					Log.e("DOWNlOADDD_Paused", "mCatch");
					running = false;
					e.printStackTrace();
				}

				// lastNotifyTime starts at 0, so the first pass always sends a progress event.
				if (currentTime - lastNotifyTime > 600) {
					notifyDownloadProgress(updateBean);
				
					lastNotifyTime = currentTime;
				}
				if (currentTime - lastSpeedTime > 1000) {
					long time = currentTime - lastSpeedTime;
					// Bytes per second over the window. For example, 65,536 bytes in 1,250 ms
					// gives 65,536 × 1000 / 1250 = 52,428. Negative values are clamped to 0.
					long speedTime = (updateBean.currentPos - lastSpeedPosition) * 1000 / time;
					if(speedTime < 0)
						speedTime = 0;
					
					updateBean.speed = speedTime;
					lastSpeedPosition = updateBean.currentPos;
					lastSpeedTime = currentTime;
				}
			}
			
			if(!running){
				notifyDownloadFailed(updateBean, "下载失败");
			} else {
				notifyDownloadEnd(updateBean);
			}
			// execute returns false on every path; success or failure is reported only through the
			// listener.
			return false;
		} catch (Exception e) {
			Log.e("DOWNlOADDD_Paused", "DOWNLOAD_ERROR");
			notifyDownloadFailed(updateBean, "下载错误");
			e.printStackTrace();
		} finally {
			// running is cleared here, so getIsRunning reads false once execute finishes. The
			// file, the stream and the connection are then closed.
			running = false;
			try {
				if (null != mRAFile) {
					mRAFile.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (null != is) {
					is.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (null != conn) {
				conn.disconnect();
			}
		}

		return false;
	}
	
	public boolean getIsRunning() {
		return running;
	}
	
	@Override
	public int getPriority() {
		// Reports low priority to the IRequest framework.
		return PRIORITY.PRIORITY_LOW;
	}
	
	/**
	 * Events come in this order: wait at construction, start once the response is open, progress
	 * at most every 600 ms, then failed or end.
	 */
	public interface IDownloadApkInterProgress {
		void onDownloadWait(UpdateBeanTry bean);
		void onDownloadStart(UpdateBeanTry bean);
		void onDownloadProgress(UpdateBeanTry bean);
		void onDownloadFailed(UpdateBeanTry bean, String msg);
		void onDownloadEnd(UpdateBeanTry bean);
	}
}
