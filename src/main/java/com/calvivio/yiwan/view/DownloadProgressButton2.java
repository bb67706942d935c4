/*
 * Download button for one game that reads the game's install and download record, shows the
 * matching label and look, and acts on a click by opening, installing, starting, pausing or
 * retrying. setDownloadInfo binds the game bean and registers the button as a listener with
 * DownloadManager and ShuoWanSqliteObserver. Status then arrives through updateStatus, which posts
 * to mDownloadHandler and chooses among the looks tracked in mButtonState. onClick works from the
 * installed package version and the stored download state. Nothing happens on click until a bean
 * with a download URL is bound.
 */
package com.calvivio.yiwan.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.io.File;

public class DownloadProgressButton2 extends DownloadProgressButton {

	private int mDownloadBgColor;
	private int mDownloadProgressColor;
	private int mDownloadTextColor;

	private int mNoDownloadBgColor;
	private int mNoDownloadTextColor;

	/**
	 * Stroke for the download look: 0.5 dp in pixels and the same yellow as the progress fill.
	 */
	private int mDownloadStrokeWidth;
	private int mDownloadStrokeColor;

	/**
	 * Size passed to CommonHelper.formatSize for the "下载" label; 0 leaves the label plain.
	 */
	public long mGameSize = 0;

	/**
	 * Look currently applied, one of the STATE_ constants, or -1 until the first status arrives.
	 */
	private int mButtonState = -1;
	protected static int STATE_DOWNLOAD = 1;
	protected static int STATE_DOWNLOAD_ING = 2;
	protected static int STATE_DOWNLOAD_END = 3;// 下载完成
	protected static int STATE_DOWNLOAD_OPEN = 4;// 打开
	protected static int STATE_DOWNLOAD_WAIT = 5;// 等待

	public DownloadProgressButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDownloadStrokeWidth = DisplayUtils.dip2px(context, 0.5F);
		mDownloadStrokeColor = Color.parseColor("#FED008");

		mDownloadBgColor = getResources().getColor(R.color.white);
		mDownloadProgressColor = Color.parseColor("#FED008");
		mDownloadTextColor = getResources().getColor(R.color.download_progress_button2_color_30);

		mNoDownloadBgColor = Color.parseColor("#fea817");
		mNoDownloadTextColor = getResources().getColor(R.color.white);

		// Applies a 3 dp radius to the background shape that already exists; every later
		// setStrokeButton rebuild reuses mCornerRadius.
		mCornerRadius = DisplayUtils.dip2px(context, 3);
		mBackgroundDrawable.setCornerRadius(mCornerRadius);
	}

	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		super.dispatchWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE && mBaseGameInfoBean != null) {
			updateDonwloadedStatus();
		}
	}

	@Override
	public void onClick(View v) {
		// Without a bound game or a download URL the click does nothing.
		if (mBaseGameInfoBean == null || TextUtils.isEmpty(mBaseGameInfoBean.gameDownloadUrl)) {
			return;
		}
		// A click within 500 ms of the last accepted one is dropped.
		if (System.currentTimeMillis() - mClickTime > 500) {
			mClickTime = System.currentTimeMillis();
			PackageInfo localPackageInfo = null;
			// getPackageInfo throws when the package is not installed; the exception is swallowed,
			// and a null result means not installed.
			try {
				localPackageInfo = getContext().getPackageManager().getPackageInfo(mBaseGameInfoBean.pkgName, 0);
			} catch (Exception e) {
			}
			// The stored record is keyed by the download URL; with no record the state counts as
			// DOWNLOAD_IDE.
			DownloadGameInfoBean infoBean = DBTool.queryDownloadApkInfo(mBaseGameInfoBean.gameDownloadUrl);
			int downloadstate = DownloadManager.DOWNLOAD_IDE;
			if (infoBean != null) {
				downloadstate = infoBean.getState();
			}
			if (null != localPackageInfo && (downloadstate == DownloadManager.DOWNLOAD_IDE || downloadstate == DownloadManager.DOWNLOADED)) { // 表示是已经安装过的游戏
				// A newer remote versionCode means an update. For example, remote 12 against
				// installed 10 takes this branch, while 10 against 10 opens the game.
				if (mBaseGameInfoBean.versionCode > localPackageInfo.versionCode) { // 表示有更新
					File file = new File(CommonHelper.getApkPath(mContext, mBaseGameInfoBean.gameName));
					if (file.exists()) { // 判断本地是否有安装包
						PackageInfo packageInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(mContext, mBaseGameInfoBean.gameName), PackageManager.GET_ACTIVITIES);
						// The local archive is installed only if it is newer than the installed
						// app and has the same package name; otherwise the file is handed to
						// isDownloadable.
						if (null != packageInfo && packageInfo.versionCode > localPackageInfo.versionCode && packageInfo.packageName.equals(localPackageInfo.packageName)) {
							updateStatus("安装中", 100, DownloadManager.DOWNLOAD_INSTALLING);
							CommonHelper.installApk(getContext(), CommonHelper.getApkPath(mContext, mBaseGameInfoBean.gameName));
						} else { // 不符合安装包标准
							isDownloadable(file, false);
						}
					} else {
						isDownloadable(null, false);
					}
				} else { // 没有更新，打开该游戏
					CommonHelper.openApp(getContext(), mBaseGameInfoBean.pkgName, mBaseGameInfoBean.gameId);
					setSelected(false);
				}
			} else {
				// Reached when the game is not installed, or when a download is in a state other
				// than idle or finished. Progress is rebuilt from the stored positions before the
				// state is dispatched.
				mProgress = 0;
				if (infoBean != null) {
					if (infoBean.getCurrentPos() > 0 && infoBean.getEndPos() > 0) {
						// Both positions must be positive, which also keeps the divisor non-zero.
						// For example, currentPos 300 and endPos 1200 give 300*100/1200 = 25.
						mProgress = (int) (infoBean.getCurrentPos() * 100 / infoBean.getEndPos());
					} else {
						mProgress = 0;
					}
				}
				// A finished download is installed if the apk still exists; if the file is gone,
				// its record is deleted before isDownloadable is called.
				if (downloadstate == DownloadManager.DOWNLOADED) {
					if (new File(CommonHelper.getApkPath(mContext, mBaseGameInfoBean.gameName)).exists()) {
						updateStatus("安装中", 100, DownloadManager.DOWNLOAD_INSTALLING);
						CommonHelper.installApk(mContext, CommonHelper.getApkPath(mContext, mBaseGameInfoBean.gameName));
					} else {
						DBTool.deleteDownloadApkInfo(mBaseGameInfoBean.gameDownloadUrl);
						isDownloadable(null, false);
					}
				} else if (downloadstate == DownloadManager.DOWNLOAD_IDE || downloadstate == DownloadManager.DOWNLOAD_PAUSE) {
					isDownloadable(null, true);
				} else if (downloadstate == DownloadManager.DOWNLOADING) {
					DownloadManager.getInst().pauseDownloadingTask(mBaseGameInfoBean.gameDownloadUrl, new DownloadManager.IDownloadPause() {

						@Override
						public void onPauseing() {

						}

						@Override
						public void onPaused() {

						}
					});
				} else if (downloadstate == DownloadManager.TO_DOWNLOAD) {
					// A queued task is marked paused in the database first, then the manager is
					// asked to pause it without a callback.
					if (infoBean != null) {
						infoBean.setState(DownloadManager.DOWNLOAD_PAUSE);
						DBTool.updateDownloadState(infoBean);
					}
					DownloadManager.getInst().pauseDownloadingTask(mBaseGameInfoBean.gameDownloadUrl, null);
				} else if (downloadstate == DownloadManager.DOWNLOAD_ERROR) {
					updateStatus("重试", mProgress, DownloadManager.DOWNLOAD_IDE);
					isDownloadable(null, false);
				} else if (downloadstate == DownloadManager.DOWNLOAD_MEMORY_OUT) {
					updateStatus("重试", mProgress, DownloadManager.DOWNLOAD_IDE);
					isDownloadable(null, false);
				}
			}
		}
	}

	@Override
	public void setDownloadInfo(BaseGameInfoBean game, String from) {
		mFrom = from;
		mBaseGameInfoBean = game;
		updateDonwloadedStatus();
		DownloadManager.getInst().addListener(this);
		ShuoWanSqliteObserver.getInstance().registerLitePalChangeListener(this);
		// No URL means "下载" with DOWNLOAD_ERROR. updateStatus draws this in the grey waiting look,
		// because its first branch excludes the error state.
		if (TextUtils.isEmpty(mBaseGameInfoBean.gameDownloadUrl)) {
			updateStatus("下载", 0, DownloadManager.DOWNLOAD_ERROR);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the shapes and layers from scratch. The download look is a white background with a
	 * thin yellow outline and a yellow fill clipped from the start. The other look is a solid
	 * orange background without a stroke, and its progress shape is given no colour.
	 */
	protected void setStrokeButton(boolean isDownload) {
		mBackgroundDrawable = new GradientDrawable();
		mProgressDrawable = new GradientDrawable();
		mBackgroundDrawable.setCornerRadius(mCornerRadius);
		mProgressDrawable.setCornerRadius(mCornerRadius);
		ClipDrawable clipDrawable = new ClipDrawable(mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		mSecondaryProgressDrawable = new GradientDrawable();
		mSecondaryProgressDrawable.setCornerRadius(mCornerRadius);
		ClipDrawable secondClipDrawble = new ClipDrawable(mBackgroundDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		Drawable[] layers = new Drawable[3];
		layers[0] = mBackgroundDrawable;
		layers[1] = clipDrawable;
		layers[2] = secondClipDrawble;
		mLayerDrawable = new LayerDrawable(layers);
		mLayerDrawable.setId(0, android.R.id.background);
		mLayerDrawable.setId(1, android.R.id.progress);
		mLayerDrawable.setId(2, android.R.id.secondaryProgress);
		setProgressDrawable(mLayerDrawable);
		if (isDownload) {
			mBackgroundDrawable.setColor(mDownloadBgColor);
			mBackgroundDrawable.setStroke(mDownloadStrokeWidth, mDownloadStrokeColor);
			mProgressDrawable.setColor(mDownloadProgressColor);
			mProgressDrawable.setStroke(mDownloadStrokeWidth, mDownloadStrokeColor);
			setTextColor(mDownloadTextColor);
		} else {
			mBackgroundDrawable.setColor(mNoDownloadBgColor);
			mBackgroundDrawable.setStroke(0, mNoDownloadBgColor);
			setTextColor(mNoDownloadTextColor);
		}
		postInvalidate();
	}

	/**
	 * Setters only store the value; it is applied on the next setStrokeButton rebuild.
	 */
	public void setmDownloadBgColor(int mDownloadBgColor) {
		this.mDownloadBgColor = mDownloadBgColor;
	}

	public void setmDownloadProgressColor(int mDownloadProgressColor) {
		this.mDownloadProgressColor = mDownloadProgressColor;
	}

	public void setmDownloadTextColor(int mDownloadTextColor) {
		this.mDownloadTextColor = mDownloadTextColor;
	}

	public void setmNODownloadTextColor(int mNoDownloadTextColor) {
		this.mNoDownloadTextColor = mNoDownloadTextColor;
	}

	public void setmNoDownloadBgColor(int mNoDownloadBgColor) {
		this.mNoDownloadBgColor = mNoDownloadBgColor;
	}

	/**
	 * These two write the stroke of the download look, mDownloadStrokeColor and
	 * mDownloadStrokeWidth.
	 */
	public void setmNoDownloadStrokeColor(int mNoDownloadStrokeColor) {
		this.mDownloadStrokeColor = mNoDownloadStrokeColor;
	}

	public void setmNoDownloadStrokeWidth(int mNoDownloadStrokeWidth) {
		this.mDownloadStrokeWidth = mNoDownloadStrokeWidth;
	}

	@Override
	protected void updateDownloadStatus() {
		// After the base refresh, a game without a URL is forced to the "下载" status with
		// DOWNLOAD_ERROR, as in setDownloadInfo.
		super.updateDownloadStatus();
		if (TextUtils.isEmpty(mBaseGameInfoBean.gameDownloadUrl)) {
			updateStatus("下载", 0, DownloadManager.DOWNLOAD_ERROR);
		}
	}

	@Override
	protected void updateStatus(final String statusText, final int progress, final int state) {
		mDownloadHandler.post(new Runnable() {

			@Override
			public void run() {
				// Only a new state changes the look; mState is recorded at the end of this block,
				// so repeated reports of the same state skip it.
				if (mState != state) {
					// Branch order matters. "下载" with any state except DOWNLOAD_ERROR takes the
					// yellow download look, while "下载" with DOWNLOAD_ERROR falls through to the
					// grey branch below.
					if ("下载".equals(statusText) && state != DownloadManager.DOWNLOAD_ERROR) {
						if (mButtonState != STATE_DOWNLOAD || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD;
							setStrokeButton(true);
							setDownloadProgress(progress);
						}
					} else if ("更新".equals(statusText) || "安装".equals(statusText) || "使用".equals(statusText)) {
						// Finished labels use the solid orange look with an empty bar.
						if (mButtonState != STATE_DOWNLOAD_END || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD_END;
							setStrokeButton(false);
							setDownloadProgress(0);
						}
					} else if ("打开".equals(statusText)) {
						// The open and waiting looks recolour the current background shape in
						// place without rebuilding the layers, so they keep whatever layer set was
						// last built.
						if (mButtonState != STATE_DOWNLOAD_OPEN || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD_OPEN;
							setTextColor(getResources().getColor(R.color.white));
							mBackgroundDrawable.setColor(getResources().getColor(R.color.adapter_search_body_remind_color_33));
							mBackgroundDrawable.setStroke(0, getResources().getColor(R.color.adapter_search_body_remind_color_33));
							setDownloadProgress(0);
						}
					} else if ("等待..".equals(statusText) || "安装中".equals(statusText) || "下载".equals(statusText)) {
						if (mButtonState != STATE_DOWNLOAD_WAIT || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD_WAIT;
							setTextColor(getResources().getColor(R.color.download_progress_button2_text_color));
							mBackgroundDrawable.setColor(Color.parseColor("#E6E6E6"));
							mBackgroundDrawable.setStroke(mDownloadStrokeWidth, Color.parseColor("#E6E6E6"));
							setDownloadProgress(0);
						}
					} else {
						// Any label not matched above gets the download look with the given
						// progress.
						if (mButtonState != STATE_DOWNLOAD_ING || mButtonState == -1) {
							mButtonState = STATE_DOWNLOAD_ING;
							setStrokeButton(true);
							setDownloadProgress(progress);
						}
					}
					setText(statusText);
					mState = state;
				}
				// While downloading, progress and a percentage label apply on every call and
				// override the text set above.
				if (state == DownloadManager.DOWNLOADING) {
					setDownloadProgress(progress);
					setText(progress + "%");
				}
				// Runs on every call after the label is set, so a non-error "下载" shows the
				// formatted size whenever mGameSize is non-zero.
				if ("下载".equals(statusText) && mGameSize != 0 && state != DownloadManager.DOWNLOAD_ERROR) {
					setText("下载(" + CommonHelper.formatSize(mGameSize) + ")");
				}
			}
		});
	}
}
