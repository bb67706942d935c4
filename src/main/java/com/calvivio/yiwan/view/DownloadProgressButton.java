/*
 * Renders a game's download button whose text, colors and progress fill follow the game's install
 * and download state, and turns clicks into download, pause, install, update or open actions.
 * setDownloadInfo stores the game and computes the first state from the installed package, the
 * local APK and the download record in DBTool. It then registers for DownloadManager and database
 * change callbacks. Callbacks for this game's URL or package end in updateStatus, directly or
 * through a recompute. updateStatus posts the redraw through the view's own Handler and keeps
 * mState as the last shown state. onActivityDestory undoes the registrations and drops the
 * handler.
 */
package com.calvivio.yiwan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DownloadNetworkNoticeDialog;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载进度条按钮
 *
 */
public class DownloadProgressButton extends BaseProgressButton implements View.OnClickListener, IDownloadProgress, ShuoWanSqliteObserver.OnLitePalChangeListener {

    /**
     * Button-only states passed to updateStatus alongside the DownloadManager states: OPEN for an
     * installed game at the current version, UPDATE for an installed game with a newer server
     * version. updateStatus compares states by number, so these must stay distinct from the
     * manager's values.
     */
    protected static final int OPEN = -2;
    protected static final int UPDATE = -3;
    protected Context mContext;
    /**
     * Posts every redraw from updateStatus and is handed to DownloadManager when a task is added;
     * it is null after onActivityDestory.
     */
    protected DownloadHandler mDownloadHandler;
    /**
     * mIdleTextColor and mOpenTextColor both default to the same resource color; the first is used
     * for every state except OPEN, the second only for OPEN.
     */
    protected int mIdleTextColor;
    protected int mProgressColor;
    protected int mOpenBgColor;
    protected int mBackgroundColor;
    protected int mOpenTextColor;
    protected int mStrokeWidth;
    protected int mStrokeColor;
    /**
     * When true, updateStatus paints the fill with the start and end gradient colors, otherwise
     * with mProgressColor.
     */
    protected boolean mGradientProgress;
    protected int mProgressStartColor;
    protected int mProgressEndColor;
    protected BaseGameInfoBean mBaseGameInfoBean;
    /**
     * Last computed percentage, reset and refilled in onClick and reused as the fill when a queued
     * download shows "等待..".
     */
    protected int mProgress = 0;
    /**
     * State last shown by updateStatus; it starts at 0 and is compared against each new state to
     * decide whether text and background are redrawn.
     */
    protected int mState;
    protected String mFrom;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    protected long mClickTime;

    /**
     * Loads default colors from resources and converts a 1 dp stroke to pixels. The Handler is
     * created here, so posted redraws run on the Looper of the thread that builds the view,
     * normally the UI thread.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mDownloadHandler = new DownloadHandler(this);
        this.setOnClickListener(this);
        this.mOpenBgColor = getResources().getColor(R.color.btn_bg_open);
        this.mBackgroundColor = getResources().getColor(R.color.progress_download);
        this.mIdleTextColor = getResources().getColor(R.color.btn_text_color_download);
        this.mOpenTextColor = getResources().getColor(R.color.btn_text_color_download);
        this.mStrokeWidth = DisplayUtils.dip2px(context, 1.0F);
        this.mStrokeColor = getResources().getColor(R.color.btn_bg_open_stroke);
        this.mProgressColor = getResources().getColor(R.color.progress_download_stroke);
    }

    /**
     * Handler with no message handling of its own, used for post() and passed to DownloadManager.
     * It holds the button through a WeakReference so the handler object itself does not keep the
     * view strongly reachable.
     */
    @SuppressLint("HandlerLeak")
    public static class DownloadHandler extends Handler {

        private WeakReference<DownloadProgressButton> mWeakReference;

        public DownloadHandler(DownloadProgressButton downloadProgressButton) {
            this.mWeakReference = new WeakReference<>(downloadProgressButton);
        }

    }

    /**
     * 更新已安装游戏的下载状态
     */
    private void updateInstalledDownloadStatus() {
        // Same mapping as updateDownloadStatus, used for an installed game whose newer APK cannot
        // be parsed. The record's state picks the label; with no record the button offers "更新" at
        // full fill with state DOWNLOAD_IDE instead of "下载".
        DownloadGameInfoBean downloadInfo = DBTool.queryDownloadApkInfo(this.mBaseGameInfoBean.gameDownloadUrl);
        if (downloadInfo != null) {
            if (downloadInfo.getState() == DownloadManager.DOWNLOADING || downloadInfo.getState() == DownloadManager.TO_DOWNLOAD) {
                // The position is scaled by 100 before dividing by the end position so the ratio
                // comes out as a percentage; 512 of 2048 bytes gives 51200 over 2048.
                updateStatus("暂停", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOADED) {
                updateStatus("安装", 100, downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_PAUSE) {
                updateStatus("继续", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_ERROR) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            }
        } else {
            updateStatus("更新", 100, DownloadManager.DOWNLOAD_IDE);
        }
    }

    @Override
    public boolean contains(String url) {
        // Matches this button to a download by exact URL. It returns false whenever either URL is
        // null or empty or no game is set.
        return !TextUtils.isEmpty(url) && this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)
                && this.mBaseGameInfoBean.gameDownloadUrl.equals(url);
    }

    public boolean downloadApk() {
        // Queues the game in DownloadManager with this button's handler and source tag; callers
        // show the waiting label only when this returns true.
        return DownloadManager.getInst().addDownloadTask(this.mDownloadHandler, this.mBaseGameInfoBean, this.mFrom, false);
    }

    /**
     * Runs before every download. delFile, if given, is a stale APK removed just before queuing,
     * and isSpecialCome makes a successful queue show "等待.." with the current progress. The
     * preference download_method defaults to true, which enables the network prompts; when it is
     * false the download starts at once.
     */
    protected void isDownloadable(final File delFile, final boolean isSpecialCome) {
        final PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        if (preferenceWrapper.getBooleanValue("download_method", true)) {
            // Dialogs are shown only when the context is an Activity. With no network the dialog
            // only offers the WiFi settings and never starts a download.
            if (!CommonHelper.isNetworkAvailable() && mContext instanceof Activity) {
                DownloadNetworkNoticeDialog noticeDialog = new DownloadNetworkNoticeDialog(mContext, false, "您当前没有网络，无法下载游戏", new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    }
                }) {
                    @Override
                    protected void onClickConfirmBtn() {
                        super.onClickConfirmBtn();
                        // 跳转到设置中心
                        ActivityUtils.startWifiSetting(DownloadProgressButton.this.mContext);

                    }
                };
                noticeDialog.show();
                noticeDialog.setCancelText("知道了");
                noticeDialog.setConfirmText("打开网络");
            } else if (!CommonHelper.isWifi() && mContext instanceof Activity) {
                // 当前网络非Wifi
                if (preferenceWrapper.getBooleanValue("download_method", true)) {
                    // On mobile data the user must confirm before anything is deleted or queued.
                    DownloadNetworkNoticeDialog noticeDialog = new DownloadNetworkNoticeDialog(mContext, false, "系统检测到您当前正在使用移动数据流量,是否继续进行下载?", new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Stored inverted: ticking the check box writes false, so later
                            // downloads skip these prompts.
                            preferenceWrapper.setBooleanValueAndCommit("download_method", !isChecked);
                        }
                    }) {
                        @Override
                        protected void onClickConfirmBtn() {
                            super.onClickConfirmBtn();
                            // The stale APK is deleted only after confirmation, so cancelling
                            // keeps the old file.
                            if (delFile != null) {
                                delFile.delete();
                            }
                            if (DownloadProgressButton.this.downloadApk() && isSpecialCome) {
                                DownloadProgressButton.this.updateStatus("等待..", DownloadProgressButton.this.mProgress, DownloadManager.DOWNLOAD_IDE);
                            }
                        }
                    };
                    noticeDialog.show();
                    noticeDialog.setCancelText("取消下载");
                    noticeDialog.setConfirmText("继续下载");
                } else {
                    if (delFile != null) {
                        delFile.delete();
                    }
                    if (downloadApk() && isSpecialCome) {
                        updateStatus("等待..", mProgress, DownloadManager.DOWNLOAD_IDE);
                    }
                }
            } else {
                // 当前网络wifi，或不在Activity中
                if (delFile != null) {
                    delFile.delete();
                }
                if (downloadApk() && isSpecialCome) {
                    updateStatus("等待..", mProgress, DownloadManager.DOWNLOAD_IDE);
                }
            }
        } else {
            // Prompts disabled: delete, queue and show the waiting label the same way as on WiFi.
            if (delFile != null) {
                delFile.delete();
            }
            if (downloadApk() && isSpecialCome) {
                updateStatus("等待..", mProgress, DownloadManager.DOWNLOAD_IDE);
            }
        }
    }

    @Override
    public void onActivityDestory() {
        super.onActivityDestory();
        // Unregisters from both listener sources so the destroyed view receives no more download
        // or database callbacks.
        DownloadManager.getInst().removeListener(this);
        ShuoWanSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (this.mDownloadHandler != null) {
            // Drops posted redraws that have not run yet. Once the handler is nulled, updateStatus
            // must not be called again, since it posts through this field.
            this.mDownloadHandler.removeCallbacksAndMessages(null);
            this.mDownloadHandler = null;
        }
    }

    @Override
    public void onAdd(DownloadGameInfoBean downloadGameInfoBean) {
    }

    /**
     * 点击事件响应函数
     * 这里处理多种情况，没下载，正在下载，下载暂停，已下载未安装（安装），已安装(启动app)，已安装有更新版本(更新app)
     */
    @Override
    public void onClick(View v) {
        // Clicks less than 500 ms after the last accepted one are ignored; for example, a click at
        // 1200 ms after one at 1000 ms does nothing.
        if (System.currentTimeMillis() - this.mClickTime > 500) {
            this.mClickTime = System.currentTimeMillis();
            int downloadState = DownloadManager.DOWNLOAD_IDE;
            PackageInfo installedPkgInfo = null;
            try {
                // getPackageInfo throws when the package is not installed. The catch leaves
                // installedPkgInfo null, which sends the click to the not-installed branch.
                installedPkgInfo = this.getContext().getPackageManager()
                        .getPackageInfo(this.mBaseGameInfoBean.pkgName,
                                0);
            } catch (Exception e) {

            }
            // 查询下载状态
            DownloadGameInfoBean downloadInfo = DBTool.queryDownloadApkInfo(this.mBaseGameInfoBean.gameDownloadUrl);

            Log.e("TAG", "暂停下载1");

            if (downloadInfo != null) {
                // With no download record the state stays DOWNLOAD_IDE. Only idle or downloaded
                // states take the installed branch below; any other state, even for an installed
                // game, is handled as a download in the else branch, so pause and retry still
                // work.
                downloadState = downloadInfo.getState();
                Log.e("TAG", "暂停下载2");
            }
            // 判断安装版本是否和服务器端最新版一致
            if (installedPkgInfo != null && (downloadState == DownloadManager.DOWNLOAD_IDE ||
                    downloadState == DownloadManager.DOWNLOADED)) {

                // 已安装
                if (this.mBaseGameInfoBean.versionCode > installedPkgInfo.versionCode) {
                    // Installed but older than the server version. A local APK is installed only
                    // if it parses, is newer than the installed one and has the same package name.
                    // Otherwise it is passed to isDownloadable for deletion and the game is
                    // downloaded again.
                    File file = new File(CommonHelper.getApkPath(this.mContext, this.mBaseGameInfoBean.gameName));
                    if (file.exists()) {
                        PackageInfo info = getContext().getPackageManager().
                                getPackageArchiveInfo(CommonHelper.
                                        getApkPath(this.mContext, this.mBaseGameInfoBean.gameName), PackageManager.GET_ACTIVITIES);
                        if (info != null) {

                            // 会出现两个安装包是一样的，但是versionCode确不相同
                            if (info.versionCode > installedPkgInfo.versionCode
                                    && info.packageName.equals(installedPkgInfo.packageName)) {
                                CommonHelper.installApk(this.getContext(), CommonHelper.getApkPath(this.mContext, this.mBaseGameInfoBean.gameName));
                            } else {
                                // 游戏安装包版本不对，更新游戏
                                isDownloadable(file, false);
                            }

                        } else {

                            // 游戏安装包版本不对，更新游戏
                            isDownloadable(file, false);
                        }
                    } else {

                        // 安装包不存在，下载游戏
                        isDownloadable(null, false);
                    }
                } else {
                    // 已安装，并且版本一致，打开游戏
                    CommonHelper.openApp(this.getContext(), this.mBaseGameInfoBean.pkgName, mBaseGameInfoBean.gameId);
                    setSelected(false);
                }

            } else {
                // 没安装，判断下载状态
                this.mProgress = 0;
                if (downloadInfo != null) {
                    // mProgress is recomputed from the record on each click and is the fill reused
                    // by the retry and waiting labels below.
                    this.mProgress = CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos());
                }
                if (downloadState == DownloadManager.DOWNLOADED) {
                    File apkFile = new File(CommonHelper.getApkPath(this.mContext, this.mBaseGameInfoBean.gameName));
                    // A DOWNLOADED record whose file is gone is deleted, and the game is
                    // downloaded again.
                    if (!apkFile.exists()) {
                        DBTool.deleteDownloadApkInfo(this.mBaseGameInfoBean.gameDownloadUrl);
                        isDownloadable(null, false);
                    } else {
                        CommonHelper.installApk(this.mContext, CommonHelper.getApkPath(this.mContext, this.mBaseGameInfoBean.gameName));
                    }
                } else if (downloadState == DownloadManager.DOWNLOAD_IDE || downloadState == DownloadManager.DOWNLOAD_PAUSE) {
                    // Idle or paused: queue the download and show "等待.." once it is accepted.
                    isDownloadable(null, true);
                } else if (downloadState == DownloadManager.DOWNLOADING) {

                    Log.e("TAG", "暂停下载");
                    // Both pause callbacks are empty, so the button's label is not changed here.
                    DownloadManager.getInst()
                            .pauseDownloadingTask(this.mBaseGameInfoBean.gameDownloadUrl,
                                    new DownloadManager.IDownloadPause() {
                                        @Override
                                        public void onPauseing() {
                                        }

                                        @Override
                                        public void onPaused() {
                                        }
                                    });

                } else if (downloadState == DownloadManager.TO_DOWNLOAD) {
                    if (downloadInfo != null) {
                        // A queued task that is not yet running is marked paused in the database
                        // first, then passed to pauseDownloadingTask with no callback.
                        downloadInfo.setState(DownloadManager.DOWNLOAD_PAUSE);
                        DBTool.updateDownloadState(downloadInfo);
                    }
                    DownloadManager.getInst().pauseDownloadingTask(this.mBaseGameInfoBean.gameDownloadUrl, null);
                } else if (downloadState == DownloadManager.DOWNLOAD_ERROR) {
                    // The label switches to "重试" with state DOWNLOAD_IDE before a new download is
                    // attempted without a file to delete.
                    this.updateStatus("重试", this.mProgress, DownloadManager.DOWNLOAD_IDE);
                    isDownloadable(null, false);
                } else if (downloadState == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                    this.updateStatus("重试", this.mProgress, DownloadManager.DOWNLOAD_IDE);
                    isDownloadable(null, false);
                }
            }
        }
    }

    @Override
    public void onDelete(DownloadGameInfoBean downloadGameInfoBean) {
        // Removal of this game's record recomputes the whole status from package, APK and
        // database.
        if (this.mBaseGameInfoBean != null
                && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (downloadGameInfoBean != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(downloadGameInfoBean.gameDownloadUrl)) {
                this.updateDonwloadedStatus();
            }
        }
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {
        // Same as onDelete, for the download manager's delete event.
        if (this.mBaseGameInfoBean != null
                && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                this.updateDonwloadedStatus();
            }
        }
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // Finished download: full fill and "安装", so the next click installs the APK.
                this.updateStatus("安装", 100, DownloadManager.DOWNLOADED);
            }
        }
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String msg) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // The generic message "下载错误" is not toasted; any other failure text is shown. Both
                // cases keep the partial progress under "重试".
                if (!"下载错误".equals(msg)) {
                    ToastUtils.showLongToast(this.getContext(), msg);
                }
                this.updateStatus("重试", CommonHelper.longDivision(info.getCurrentPos() * 100L, info.getEndPos()), DownloadManager.DOWNLOAD_ERROR);
            }
        }
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // Paused keeps the reached percentage and offers "继续".
                this.updateStatus("继续", CommonHelper.longDivision(info.getCurrentPos() * 100L, info.getEndPos()),
                        DownloadManager.DOWNLOAD_PAUSE);
            }
        }
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // Progress calls repeat the DOWNLOADING state. updateStatus still redraws the fill
                // each time because DOWNLOADING is exempt from its same-state check, while the
                // text is set only on the first call.
                this.updateStatus("暂停", CommonHelper.longDivision(info.getCurrentPos() * 100L, info.getEndPos()),
                        DownloadManager.DOWNLOADING);
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // Start uses the same label and state as progress, so a start followed by progress
                // events changes only the fill.
                this.updateStatus("暂停", CommonHelper.longDivision(info.getCurrentPos() * 100L, info.getEndPos()),
                        DownloadManager.DOWNLOADING);
            }
        }
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            if (info != null && this.mBaseGameInfoBean.gameDownloadUrl.equals(info.gameDownloadUrl)) {
                // Queued tasks show "等待.." with state TO_DOWNLOAD, which a click turns into a
                // pause.
                this.updateStatus("等待..", CommonHelper.longDivision(info.getCurrentPos() * 100L, info.getEndPos()),
                        DownloadManager.TO_DOWNLOAD);
            }
        }
    }

    @Override
    public void onInstall(String pkg) {
        // Install and removal events match by package name, not URL. An install of this package
        // switches straight to OPEN with an empty fill.
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.pkgName)) {
            if (this.mBaseGameInfoBean.pkgName.equals(pkg)) {
                this.updateStatus("打开", 0, OPEN);
            }
        }
    }

    @Override
    public void onRemove(String pkg) {
        if (this.mBaseGameInfoBean != null && !TextUtils.isEmpty(this.mBaseGameInfoBean.pkgName)) {
            if (this.mBaseGameInfoBean.pkgName.equals(pkg)) {
                // After uninstalling, getPackageInfo throws in the recompute, so the status falls
                // back to the download record or "下载".
                this.updateDonwloadedStatus();
            }
        }
    }

    @Override
    public void onUpdate(DownloadGameInfoBean downloadGameInfoBean) {

    }

    /**
     * 设置按钮的背景颜色
     */
    public void setBgColor(int color) {
        // Used for every background except OPEN; it takes effect only when updateStatus next sees
        // a state change.
        this.mBackgroundColor = color;
    }

    /**
     * Must be called before any click or callback that reads the game. The status is computed
     * before the listeners are registered. An empty download URL hides the button with INVISIBLE,
     * which keeps its layout space.
     */
    public void setDownloadInfo(BaseGameInfoBean baseGameInfoBean, String from) {
        this.mFrom = from;
        this.mBaseGameInfoBean = baseGameInfoBean;
        updateDonwloadedStatus();
        DownloadManager.getInst().addListener(this);
        ShuoWanSqliteObserver.getInstance().registerLitePalChangeListener(this);
        if (TextUtils.isEmpty(this.mBaseGameInfoBean.gameDownloadUrl)) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置渐变色
     */
    public void setGradientProgressColor(int startColor, int endColor) {
        // Gradient and solid fill exclude each other: this turns the gradient on and
        // setProgressColor turns it off, so the last call wins.
        this.mProgressStartColor = startColor;
        this.mProgressEndColor = endColor;
        this.mGradientProgress = true;
    }

    /**
     * 设置默认样式
     */
    public void setGradientProgressColorByDefault() {
        // The default gradient runs from level_two to level_one.
        this.mProgressStartColor = mContext.getResources().
                getColor(R.color.level_two);
        this.mProgressEndColor = mContext.getResources().
                getColor(R.color.level_one);
        this.mGradientProgress = true;
    }

    /**
     * 设置默认状态的文本颜色
     *
     * @param color 颜色
     */
    public void setIdleTextColor(int color) {
        this.mIdleTextColor = color;
    }

    /**
     * 设置打开式的文本颜色
     */
    public void setOpenTextColor(int color) {
        this.mOpenTextColor = color;
    }

    /**
     * 设置进度条的填充颜色
     *
     * @param color 颜色
     */
    public void setProgressColor(int color) {
        // mProgressColor is also passed as the last argument of the gradient and background calls
        // in updateStatus, so it matters in gradient mode too.
        this.mProgressColor = color;
        this.mGradientProgress = false;
    }

    /**
     * 更新下载前的状态
     */
    protected void updateDonwloadedStatus() {
        try {
            // Chooses between OPEN, UPDATE, installing a ready APK and the plain download states.
            // A package that is not installed makes getPackageInfo throw, and the catch falls back
            // to updateDownloadStatus.
            PackageInfo createPackageContext = getContext().getPackageManager()
                    .getPackageInfo(this.mBaseGameInfoBean.pkgName, 0);
            // 已安装
            if (createPackageContext != null) {
                // Example: a server versionCode of 12 over an installed 10 looks for the local
                // APK; equal or lower codes show "打开".
                if (this.mBaseGameInfoBean.versionCode > createPackageContext.versionCode) {
                    File apkFile = new File(CommonHelper.getApkPath(
                            this.mContext, this.mBaseGameInfoBean.gameName));
                    if (apkFile.exists()) {
                        PackageInfo info = getContext().getPackageManager()
                                .getPackageArchiveInfo(CommonHelper.getApkPath(this.mContext, this.mBaseGameInfoBean.gameName),
                                        PackageManager.GET_ACTIVITIES);
                        if (info != null) {

                            // 会出现两个安装包是一样的，但是versionCode确不相同
                            if (info.versionCode > createPackageContext.versionCode
                                    && info.packageName.equals(createPackageContext.packageName)) {
                                // A parsed, newer APK of the same package offers "安装" at full
                                // fill.
                                updateStatus("安装", 100, DownloadManager.DOWNLOADED);
                            } else {
                                // Otherwise a running download for the URL shows its download
                                // state; with none, the button shows "更新" with the UPDATE state.
                                if (DownloadManager.getInst().isApkDownloading(this.mBaseGameInfoBean.gameDownloadUrl)) {
                                    updateDownloadStatus();
                                } else {
                                    updateStatus("更新", 100, UPDATE);
                                }
                            }

                        } else {

                            // 安装包无法解析，查询下载状态
                            updateInstalledDownloadStatus();
                        }
                    } else {


                        // 安装包不存在
                        if (DownloadManager.getInst().isApkDownloading(this.mBaseGameInfoBean.gameDownloadUrl)) {
                            updateDownloadStatus();
                        } else {
                            updateStatus("更新", 100, UPDATE);
                        }
                    }
                } else {

                    // APP已是最新版，已安装状态
                    updateStatus("打开", 0, OPEN);
                }
            }
        } catch (Exception e) {
            updateDownloadStatus();
        }
    }

    /**
     * 更新下载状态
     */
    protected void updateDownloadStatus() {
        // Maps the stored record to a label. DOWNLOADING and TO_DOWNLOAD both show "暂停" because a
        // click pauses them; DOWNLOADED shows "安装", paused shows "继续", and both error states show
        // "重试". A state outside these leaves the button unchanged.
        DownloadGameInfoBean downloadInfo = DBTool.queryDownloadApkInfo(this.mBaseGameInfoBean.gameDownloadUrl);
        if (downloadInfo != null) {
            if (downloadInfo.getState() == DownloadManager.DOWNLOADING || downloadInfo.getState() == DownloadManager.TO_DOWNLOAD) {
                updateStatus("暂停", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOADED) {
                updateStatus("安装", 100, downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_PAUSE) {
                updateStatus("继续", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_ERROR) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            }
        } else {
            // No record means nothing has been downloaded yet; the fill is drawn at 100 while the
            // label reads "下载".
            updateStatus("下载", 100, DownloadManager.DOWNLOAD_IDE);
        }
    }

    /**
     * All redraws go through the handler, so callers on any thread change the view only on the
     * handler's thread. The arguments are final so the runnable can read them later.
     */
    protected void updateStatus(final String text, final int progress, final int state) {
        this.mDownloadHandler.post(new Runnable() {

            @Override
            public void run() {
                // The fill is redrawn when the state changes or on every DOWNLOADING call, so
                // repeated progress updates move the bar while repeats of other states are
                // skipped.
                if (state == DownloadManager.DOWNLOADING || DownloadProgressButton.this.mState != state) {
                    if (mGradientProgress) {
                        // 渐变色模式
                        setGradientProgress(DownloadProgressButton.this.mProgressStartColor, DownloadProgressButton.this.mProgressEndColor,
                                0, DownloadProgressButton.this.mProgressColor);
                    } else {
                        setProgressColor(DownloadProgressButton.this.mProgressColor, 0,
                                DownloadProgressButton.this.mProgressColor);
                    }
                    setDownloadProgress(progress);
                }
                // Text, background and mState change only on a state transition. A call with the
                // same state but new text keeps the old label; for example, mState DOWNLOAD_IDE
                // followed by ("等待..", p, DOWNLOAD_IDE) leaves the current text.
                if (DownloadProgressButton.this.mState != state) {
                    // OPEN uses its own text color, background and stroke; all other states share
                    // mBackgroundColor and mIdleTextColor.
                    if (state == OPEN) {
                        // 打开
                        setOpenButton(DownloadProgressButton.this.mOpenTextColor, DownloadProgressButton.this.mOpenBgColor,
                                DownloadProgressButton.this.mStrokeWidth, DownloadProgressButton.this.mStrokeColor);
                    } else {
                        DownloadProgressButton.this.setBackgroud(DownloadProgressButton.this.mBackgroundColor,
                                0,
                                DownloadProgressButton.this.mProgressColor);
                        setTextColor(mIdleTextColor);
                    }
                    setText(text);
                    // Recorded last so the checks above compare against the previously shown
                    // state.
                    DownloadProgressButton.this.mState = state;
                }
            }
        });
    }

}
