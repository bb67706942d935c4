/*
 * A progress button that drives one APK download. It holds the UpdateBeanTry given to
 * setDownloadInfo, registers with DownloadManagerTry and redraws its text and bar when the manager
 * reports events for its URL. A click installs an already downloaded APK when the package is
 * absent or the file is a newer version; otherwise it queues the download. Redraws are posted
 * through the handler. onActivityDestory must be called when the owner goes away, to unregister
 * and drop pending posts. The optional install listener is told when the button leads to an
 * install.
 */
package com.calvivio.yiwan.try_game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.ToastUtils;
import com.calvivio.yiwan.view.BaseProgressButton;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadProgressButtonTry extends BaseProgressButton implements View.OnClickListener, IDownloadProgressTry {
	
	protected Context context;
	protected int gradientStartColor;
	protected int gradientEndColor;
	protected boolean gradientEnabled;
	protected int progressColor;
	protected int state;
	protected UpdateBeanTry updateBean;
	protected long lastClickTime;
	protected DownloadHandler handler;
	private OnClickListener installListener;
	
	public DownloadProgressButtonTry(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new DownloadHandler(this);
		setOnClickListener(this);
		getResources().getColor(R.color.common_text_button_orange);
		getResources().getColor(R.color.common_text_button_green);
		getResources().getColor(R.color.common_base_color);
		getResources().getColor(R.color.common_base_color);
		DisplayUtils.dip2px(context, 1);
		getResources().getColor(R.color.download_progress_button_try_color_7f);
		progressColor = getResources().getColor(R.color.common_game_item_download_text_bg);
	}
	
	/**
	 * 更新按钮
	 * @param text
	 * @param progress
	 */
	protected void updateButton(final String text,final int progress) {
		// Posted so that callbacks arriving on download threads touch the view on the thread that
		// built the button.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				setText(text);
				if (gradientEnabled) {
					setGradientProgress(gradientStartColor, gradientEndColor, 0, progressColor);
				} else {
					setProgressColor(progressColor, 0, progressColor);
				}
				setDownloadProgress(progress);
			}
		});
	}
	
	/**
	 * 是否包含该下载地址
	 * @param uri
	 * @return
	 */
	public boolean contains(String uri) {
		// Only a non-empty URI equal to this button's non-empty downloadurl matches; the manager
		// uses this to route events.
		if (!TextUtils.isEmpty(uri) && updateBean != null && !TextUtils.isEmpty(updateBean.downloadurl)) {
			return updateBean.downloadurl.equals(uri);
		} else {
			return false;
		}
	}
	
	public boolean downloadApk() {
		return DownloadManagerTry.getInst().addDownloadTask(context, handler, updateBean);
	}
	
	public void onActivityDestory() {
		DownloadManagerTry.getInst().removeListener(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks within 500 ms of the last accepted one are dropped; for example, taps at 1000 and
		// 1300 ms keep only the first.
		if (System.currentTimeMillis() - lastClickTime > 500) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		if (state != 1) {

			try {
				// The file name comes from the URL alone, so an earlier finished download for this
				// URL sits at this path.
				File apk = new File(ClientUtilTry.getApkPath(context, ClientUtilTry.getApkFileName(updateBean.downloadurl)));
				if (apk.exists()) {
					// A null result means the file does not parse as an APK; it is then deleted
					// and downloaded again.
					PackageInfo apkPkg = getContext().getPackageManager().getPackageArchiveInfo(
							apk.getAbsolutePath(),PackageManager.GET_ACTIVITIES);
					if (apkPkg != null) {
						PackageInfo localPkg = null;
						try {
							// A missing package throws; the exception is logged and localPkg stays
							// null, which counts as not installed.
							localPkg = getContext().getPackageManager().getPackageInfo(updateBean.pkgName, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (localPkg != null) {
							// Only a higher versionCode of the same package is installed; an equal
							// or older file is neither installed nor downloaded again.
							if (apkPkg.versionCode > localPkg.versionCode 
									&& apkPkg.packageName.equals(localPkg.packageName)) {
								// 安装升级包
								if (installListener != null) {
									installListener.onInstall();
								}
								ClientUtilTry.installApk(context, apk.getAbsolutePath());
							}
						} else {
							// 安装
							if (installListener != null) {
								installListener.onInstall();
							}
							ClientUtilTry.installApk(context, apk.getAbsolutePath());
						}
					} else {
						try {
							apk.delete();
							downloadApk();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					downloadApk();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置下载信息
	 * @param updateBean 
	 */
	public void setDownloadInfo(UpdateBeanTry updateBean) {
		this.updateBean = updateBean;
		// Shows the idle label with a full bar before any event arrives, then starts listening for
		// this URL.
		updateButton("马上下載", 100);
		DownloadManagerTry.getInst().addListener(this);
		
	}
	
	/**
	 * 设置空闲时字体的颜色
	 * @param color
	 */
	public void setIdleTextColor(int color) {
		
	}
	
	/**
	 * 设置开始时字体的颜色
	 * @param color
	 */
	public void setOpenTextColor(int color) {
		
	}
	
	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setBgColor(int color) {
		
	}
	
	/**
	 * 设置进度条颜色
	 * @param color
	 */
	public void setProgressColor(int color) {
		this.progressColor = color;
		// Choosing a solid colour turns gradient drawing off; updateButton reads these fields on
		// every redraw.
		gradientEnabled = false;
	}
	
	/**
	 * 设置渐变色
	 * @param startColor
	 * @param endColor
	 */
	public void setGradientProgressColor(int startColor, int endColor) {
		this.gradientStartColor = startColor;
		this.gradientEndColor = endColor;
		gradientEnabled = true;
	}
	
	/**
	 * 设置默认渐变色
	 */
	public void setGradientProgressColorByDefault() {
		this.gradientStartColor = context.getResources().getColor(R.color.common_progress_start);
		this.gradientEndColor = context.getResources().getColor(R.color.common_progress_end);
		gradientEnabled = true;
	}
	
	@Override
	public void onDownloadStart(UpdateBeanTry updateBean) {
		if (this.updateBean != null && !TextUtils.isEmpty(this.updateBean.downloadurl) && updateBean != null
				&& this.updateBean.downloadurl.equals(updateBean.downloadurl)) {
			// currentPos is multiplied by 100 in long arithmetic before being passed with
			// apk_size. For example, 512 of 2048 bytes gives 51200 and 2048, whose quotient is 25.
			updateButton("下载中...", ClientUtilTry.longDivision(updateBean.currentPos*100L, updateBean.apk_size));
		}
	}
	
	@Override
	public void onDownloadWait(UpdateBeanTry updateBean) {
		if (this.updateBean != null && !TextUtils.isEmpty(this.updateBean.downloadurl) && updateBean != null
				&& this.updateBean.downloadurl.equals(updateBean.downloadurl)) {
			updateButton("等待..", 0);
		}
	}
	
	@Override
	public void onDownloadFailed(UpdateBeanTry updateBean, String errorMsg) {
		if (this.updateBean != null && !TextUtils.isEmpty(this.updateBean.downloadurl) && updateBean != null
				&& this.updateBean.downloadurl.equals(updateBean.downloadurl)) {
			// The generic download-error text is not toasted, but any other message is. The label
			// then becomes retry, keeping the progress reached.
			if (!"下载错误".equals(errorMsg)) {
				ToastUtils.showLongToast(getContext(), errorMsg);
			}
			updateButton("重试", ClientUtilTry.longDivision(updateBean.currentPos*100L, updateBean.apk_size));
		}
	}
	
	@Override
	public void onDownloadProgress(UpdateBeanTry updateBean) {
		if (this.updateBean != null && !TextUtils.isEmpty(this.updateBean.downloadurl) && updateBean != null
				&& this.updateBean.downloadurl.equals(updateBean.downloadurl)) {
			updateButton("下载中...", ClientUtilTry.longDivision(updateBean.currentPos*100L, updateBean.apk_size));
		}
	}
	
	@Override
	public void onDownloadEnd(UpdateBeanTry updateBean) {
		if (this.updateBean != null && !TextUtils.isEmpty(this.updateBean.downloadurl) && updateBean != null
				&& this.updateBean.downloadurl.equals(updateBean.downloadurl)) {
			// Completion sets the install label at 100 and fires the install listener; in the
			// dialog this dismisses it and unregisters this button.
			updateButton("安装", 100);
			if (installListener != null) {
				installListener.onInstall();
			}
		}
	}
	
	/**
	 * 设置安装的监听
	 * @param l
	 */
	public void setOnClickInstallListener(OnClickListener l) {
		installListener = l;
	}
	
	public interface OnClickListener {
		//安装
		public void onInstall();
	}
	
	public static class DownloadHandler extends Handler {
		
		public DownloadHandler(DownloadProgressButtonTry downloadButton) {
			new WeakReference<DownloadProgressButtonTry>(downloadButton);
		}
		
	}

}
