/*
 * Downloads one game APK over HTTP into a local file and keeps a database record of its progress,
 * resuming from the file's current length with a Range header. The constructor loads or creates
 * that record and posts a wait callback; execute(), run later on a pool worker, re-reads the
 * record, checks free space, connects (handing 302 redirects to openStream), then loops reading 32
 * KB chunks into the file while throttling progress, speed and database updates. exit() clears the
 * volatile running flag so the loop stops and reports a pause. A read failure sets needRestart,
 * which setHasPaused turns into a new download task. Listener callbacks are posted to the Handler
 * when one is given, otherwise called on the current thread.
 */
package com.calvivio.yiwan.network.download;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.IRequest;
import com.calvivio.yiwan.network.PRIORITY;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.RandomUtils;
import com.calvivio.yiwan.utils.Storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkRequest extends IRequest {
    /**
     * Progress callbacks fire only when more than 600 ms have passed since this time; starting at
     * 0 makes the first loop pass fire at once.
     */
    private long lastProgressTime = 0L; // 最后更新UI的时间
    /**
     * Database progress writes happen only when more than 10 s have passed since this time.
     */
    private long lastDbUpdateTime = 0L; // 上一次DB更新下载进度
    /**
     * Together with lastSpeedPos this gives the speed once a second: bytes since lastSpeedPos
     * divided by milliseconds since this time.
     */
    private long lastSpeedTime = 0L; // 上一次记录下载速度的时间
    private long lastSpeedPos = 0L; // 上一次记录下载速度的位置

    /**
     * Shared by the read, progress, speed and database steps of one loop pass; refreshed just
     * before each read.
     */
    private long currentTime;

    /**
     * Volatile because exit() writes it from another thread while the execute() loop reads it on
     * every pass.
     */
    private volatile boolean running = false; // 表示下载线程是否处于运行中

    /**
     * Set only when a read or write inside the loop throws; consumed once by setHasPaused.
     */
    private boolean needRestart = false; // 是否需要重新开始下载
    private long lastLimitTime = 0L; // 上一次限速读取的时间
    /**
     * Adjusted by the measured speed between 1 and 50 ms; it paces reads only when the game has an
     * extra game.
     */
    private int delayMs = 35; // 两次读取之间的最小间隔毫秒

    /**
     * Source of the download URL, which is also the database key for the record, plus name, size
     * and metadata.
     */
    private BaseGameInfoBean gameInfo;

    private Handler handler; // 用于在其线程中回调

    private IDownloadApkInterProgress listener;

    /**
     * Set by exit(); notifyDownloadPause calls its onPaused after onDownloadPaused.
     */
    private DownloadManager.IDownloadPause pauseListener;

    /**
     * The record most recently loaded or built; replaced by the copy execute() works on.
     */
    private DownloadGameInfoBean downloadGameInfo;

    /**
     * 下载进度回调方法
     */
    public interface IDownloadApkInterProgress {
        /**
         * 下载进度
         */
        void onDownloadProgress(DownloadGameInfoBean downloadGameInfo);

        void onDownloadDelete(DownloadGameInfoBean downloadGameInfo); // 删除下载任务

        void onDownloadStart(DownloadGameInfoBean downloadGameInfo); // 开始下载任务

        void onDownloadPaused(DownloadGameInfoBean downloadGameInfo); // 暂停下载任务

        void onDownloadWait(DownloadGameInfoBean downloadGameInfo); // 等待下载任务

        void onDownloadEnd(DownloadGameInfoBean downloadGameInfo); // 下载结束，用以安装

        void onDownloadFailed(DownloadGameInfoBean downloadGameInfo, String errMsg); // 下载失败

        void onInstall(String pkgName); // 安装

        void onRemove(String pkgName); // 卸载
    }

    /**
     * Construction already queries or writes the database and posts onDownloadWait through
     * initDownloadRecord.
     */
    public DownloadApkRequest(Handler handler, BaseGameInfoBean gameInfo, IDownloadApkInterProgress listener) {
        super();
        this.handler = handler;
        this.gameInfo = gameInfo;
        this.listener = listener;
        initDownloadRecord();
    }

    /**
     * Returns true when there is no extra game, when its package is installed, or when its APK
     * file at the path for its game name exists, is at least gameSize bytes long and yields a
     * package name. execute() holds back reading past 80% until this returns true.
     */
    private boolean isApkReady(BaseGameInfoBean extraGame) {
        if (extraGame == null) {
            return true;
        }
        // 已安装
        if (CommonHelper.isInstalledPackage(HuiWanApplication.getAppContext(), extraGame.pkgName)) {
            return true;
        }
        // 获取游戏的路径，判断游戏是否存在
        String pkgPath = CommonHelper.getApkPath(HuiWanApplication.getAppContext(), extraGame.gameName);
        File file = new File(pkgPath);
        // APK文件存在、大小不小于gameSize且能解析出包名
        if (file.exists()) {
            if (file.length() >= extraGame.gameSize) {
                String pkgName = CommonHelper.getPkgByPath(pkgPath);
                if (!TextUtils.isEmpty(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the record by download URL. A missing record is built from gameInfo and inserted.
     * An existing one keeps its currentPos and endPos only if the save path is unchanged, gets
     * state TO_DOWNLOAD and has its game metadata refreshed.
     */
    private void initDownloadRecord(){
        DownloadGameInfoBean downloadGameInfoBean = DBTool.queryDownloadApkInfo(gameInfo.gameDownloadUrl);
        if(downloadGameInfoBean == null){
            downloadGameInfoBean = new DownloadGameInfoBean();
            downloadGameInfoBean.setSavePath(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfo.getGameName()));
            downloadGameInfoBean.setState(DownloadManager.TO_DOWNLOAD);
            downloadGameInfoBean.setCurrentPos(0L);
            downloadGameInfoBean.setEndPos(gameInfo.getGameSize());
            downloadGameInfoBean.setGameId(gameInfo.getGameId());
            downloadGameInfoBean.setGameName(gameInfo.getGameName());
            downloadGameInfoBean.setPkgName(gameInfo.getPkgName());
            downloadGameInfoBean.setGameVersionName(gameInfo.gameVersionName);
            downloadGameInfoBean.setVersionCode(gameInfo.versionCode);
            downloadGameInfoBean.setGameDownloadUrl(gameInfo.gameDownloadUrl);
            downloadGameInfoBean.setGameIconUrl(gameInfo.gameIconUrl);
            downloadGameInfoBean.setGameDownloadNum(gameInfo.gameDownloadNum);
            downloadGameInfoBean.setGameLanguage(gameInfo.gameLanguage);
            downloadGameInfoBean.setGameStar(gameInfo.getGameStar());
            downloadGameInfoBean.setGameScore(gameInfo.getGameScore());
            downloadGameInfoBean.setIsExtra(gameInfo.isExtra);
            downloadGameInfoBean.setExtraGame(gameInfo.getExtraGame());
            downloadGameInfoBean.setGameType(gameInfo.getGameType());
            downloadGameInfoBean.setGamePlatform(gameInfo.getGamePlatform());
            downloadGameInfoBean.setShow_ads(gameInfo.show_ads);
            downloadGameInfoBean.setShow_ads_close(gameInfo.show_ads_close);

            // Any stale file at the save path is removed before insertion, so a fresh record
            // starts from an empty file, because execute() resumes from the file length.
            new File(downloadGameInfoBean.getSavePath()).delete();

            DBTool.addDownloadApkInfo(downloadGameInfoBean);
        } else {
            String temSavePath = CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfo.getGameName());
            // A save path that differs from the stored one means the stored position refers to
            // another file, so the position drops to 0.
            if(temSavePath.equals(downloadGameInfoBean.getSavePath())){
                downloadGameInfoBean.setCurrentPos(downloadGameInfoBean.getCurrentPos());
            } else {
                downloadGameInfoBean.setCurrentPos(0);
            }
            downloadGameInfoBean.setSavePath(temSavePath);
            downloadGameInfoBean.setState(DownloadManager.TO_DOWNLOAD);
            downloadGameInfoBean.setEndPos(downloadGameInfoBean.getEndPos());
            downloadGameInfoBean.setGameId(gameInfo.getGameId());
            downloadGameInfoBean.setGameName(gameInfo.getGameName());
            downloadGameInfoBean.setPkgName(gameInfo.getPkgName());
            downloadGameInfoBean.setGameVersionName(gameInfo.gameVersionName);
            downloadGameInfoBean.setVersionCode(gameInfo.versionCode);
            downloadGameInfoBean.setGameIconUrl(gameInfo.gameIconUrl);
            downloadGameInfoBean.setGameDownloadNum(gameInfo.gameDownloadNum);
            downloadGameInfoBean.setGameLanguage(gameInfo.gameLanguage);
            downloadGameInfoBean.setGameStar(gameInfo.getGameStar());
            downloadGameInfoBean.setGameScore(gameInfo.getGameScore());
            downloadGameInfoBean.setIsExtra(gameInfo.isExtra);
            downloadGameInfoBean.setExtraGame(gameInfo.getExtraGame());
            downloadGameInfoBean.setGameType(gameInfo.getGameType());
            downloadGameInfoBean.setGamePlatform(gameInfo.getGamePlatform());
            downloadGameInfoBean.setShow_ads(gameInfo.show_ads);
            downloadGameInfoBean.setShow_ads_close(gameInfo.show_ads_close);
            DBTool.updateDownloadApkInfo(downloadGameInfoBean);
        }
        // Stored so getDownloadGameInfoBean returns a record before execute() runs.
        downloadGameInfo = downloadGameInfoBean;
        notifyDownloadWait(downloadGameInfoBean);
    }

    /**
     * Like the other notify methods, this posts the callback to handler when one exists and
     * otherwise calls the listener on the current thread. The same mutable record is passed, so a
     * posted callback sees whatever values the download loop has written by the time it runs.
     */
    private void notifyDownloadEnd(final DownloadGameInfoBean downloadGameInfo) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadEnd(downloadGameInfo);
                    }
                });
            } else {
                listener.onDownloadEnd(downloadGameInfo);
            }
        }
    }

    private void notifyDownloadFailed(final DownloadGameInfoBean downloadGameInfo,
                                      final String errorMsg) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(downloadGameInfo, errorMsg);
                    }
                });
            } else {
                listener.onDownloadFailed(downloadGameInfo, errorMsg);
            }
        }
    }

    private void notifyDownloadProgress(final DownloadGameInfoBean downloadGameInfo) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadProgress(downloadGameInfo);
                    }
                });
            } else {
                listener.onDownloadProgress(downloadGameInfo);
            }
        }
    }

    private void notifyDownloadStart(final DownloadGameInfoBean downloadGameInfo) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onDownloadStart(downloadGameInfo);
                    }
                });
            } else {
                listener.onDownloadStart(downloadGameInfo);
            }
        }
    }

    private void notifyDownloadWait(final DownloadGameInfoBean downloadGameInfo) {
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onDownloadWait(downloadGameInfo);
                    }
                });
            } else {
                listener.onDownloadWait(downloadGameInfo);
            }
        }
    }

    /**
     * Opens a GET stream at startRange for a redirect target. Each further 302 recurses with the
     * Location header. Otherwise endPos becomes the content length plus startRange, e.g.
     * startRange 1000 and length 9000 give 10000. Any exception yields null.
     */
    private InputStream openStream(String path, long startRange, DownloadGameInfoBean downloadGameInfo) {
        HttpURLConnection mURLConnection; // 下载数据的连接
        try {
            // Only spaces are escaped; other characters are passed through unchanged.
            URL mUrl = new URL(path.replaceAll(" ", "%20"));
            mURLConnection = (HttpURLConnection) mUrl.openConnection();
            mURLConnection.setConnectTimeout(5000);
            mURLConnection.setRequestMethod("GET");
            mURLConnection.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            mURLConnection.setRequestProperty("Accept-Language", "zh-CN");
            mURLConnection.setRequestProperty("Referer", gameInfo.gameDownloadUrl);
            mURLConnection.setRequestProperty("Charset", "UTF-8");
            mURLConnection.setRequestProperty("Accept-Connection", "identity");

            // 断点续传的起始位置
            mURLConnection.setRequestProperty("Range", "bytes=" + startRange + "-");
            mURLConnection
                    .setRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            mURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // getResponseCode sends the request; only 302 is treated as a redirect here.
            int code = mURLConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                // 重定向
                String newUrl = mURLConnection.getHeaderField("Location");
                // A missing Location header makes path null, so replaceAll throws in the recursive
                // call, which is caught and returns null.
                return openStream(newUrl, startRange, downloadGameInfo);
            } else {
                // 文件总大小长度
                downloadGameInfo.setEndPos(mURLConnection.getContentLength() + startRange);
                // getInputStream throws on error status codes, which also ends in the catch and a
                // null result.
                return mURLConnection.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() throws Exception {
        // Set first, so an exit() from another thread after this point stops the loop.
        running = true;  // 表示正在下载
        // 根据下载链接查询下载记录
        DownloadGameInfoBean downloadGameInfo = DBTool.queryDownloadApkInfo(gameInfo.gameDownloadUrl);
        // 数据库中已经有该游戏的下载信息
        if(downloadGameInfo != null){
            // Same save-path check as initDownloadRecord, applied to a fresh database copy; this
            // copy, not the field, drives the download.
            String temSavePath = CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfo.getGameName());
            if(temSavePath.equals(downloadGameInfo.getSavePath())){
                downloadGameInfo.setCurrentPos(downloadGameInfo.getCurrentPos());
            } else {
                // 保存路径已变化，需要重新下载
                downloadGameInfo.setCurrentPos(0);
                downloadGameInfo.setState(DownloadManager.TO_DOWNLOAD);
            }
        }
        // 数据库中没有该游戏的下载信息
        if (downloadGameInfo == null) {
            // Reached only if the record disappeared after construction. It is built in memory; no
            // addDownloadApkInfo call is made on this path.
            downloadGameInfo = new DownloadGameInfoBean();
            downloadGameInfo.setSavePath(CommonHelper.getApkPath(HuiWanApplication.getAppContext(), gameInfo.getGameName()));
            downloadGameInfo.setState(DownloadManager.TO_DOWNLOAD);
            downloadGameInfo.setCurrentPos(0L);
            downloadGameInfo.setEndPos(gameInfo.getGameSize());
            downloadGameInfo.setGameId(gameInfo.getGameId());
            downloadGameInfo.setGameName(gameInfo.getGameName());
            downloadGameInfo.setPkgName(gameInfo.getPkgName());
            downloadGameInfo.setGameVersionName(gameInfo.gameVersionName);
            downloadGameInfo.setVersionCode(gameInfo.versionCode);
            downloadGameInfo.setGameDownloadUrl(gameInfo.gameDownloadUrl);
            downloadGameInfo.setGameIconUrl(gameInfo.gameIconUrl);
            downloadGameInfo.setGameDownloadNum(gameInfo.gameDownloadNum);
            downloadGameInfo.setGameLanguage(gameInfo.gameLanguage);
            downloadGameInfo.setGameStar(gameInfo.getGameStar());
            downloadGameInfo.setGameScore(gameInfo.getGameScore());
            downloadGameInfo.setIsExtra(gameInfo.isExtra);
            downloadGameInfo.setExtraGame(gameInfo.extraGame);
            downloadGameInfo.setGameType(gameInfo.getGameType());
            downloadGameInfo.setGamePlatform(gameInfo.getGamePlatform());
            downloadGameInfo.setShow_ads(gameInfo.show_ads);
            downloadGameInfo.setShow_ads_close(gameInfo.show_ads_close);
            new File(downloadGameInfo.getSavePath()).delete(); // 删除文件
        } else if (downloadGameInfo.getState() == DownloadManager.DOWNLOADED) {
            // 已下载完成的记录重新下载
            downloadGameInfo.setCurrentPos(0L);
            downloadGameInfo.setState(DownloadManager.TO_DOWNLOAD);
            new File(downloadGameInfo.getSavePath()).delete(); // 删除文件
        }
        // Published to the field so the getter and exit() paths refer to the same record the loop
        // updates.
        this.downloadGameInfo = downloadGameInfo;

        // 1 means Wi-Fi, 2 means another network, 0 means no network.
        downloadGameInfo.setNetState(CommonHelper.isNetworkAvailable() ? (CommonHelper.isWifi() ? 1 : 2) : 0);
        downloadGameInfo.setSpeed(0L);

        InputStream mInputStream = null; // 下载数据的输入流
        HttpURLConnection mURLConnection; // 下载数据的连接
        BufferedRandomAccessFile bufferedRandomAccessFile = null; // 写入下载文件
        File downloadFile;
        try {
            // 获取游戏的路径，如果文件不存在则会新建文件(保存进度信息)
            downloadFile = new File(downloadGameInfo.getSavePath());
            // Log of the target path on each start.
            Log.e("TAG", "downlaodFilePath = " + downloadGameInfo.getSavePath());
            // An empty file gives length 0, so a new download starts at byte 0.
            if(!downloadFile.exists()){
                downloadFile.createNewFile();
            }
            // 游戏的当前长度，断点续传中可以作为下次下载游戏的起始位置
            long startRange = downloadFile.length();
            // 手机中的可用空间比游戏的剩余大小还小
            if (Storage.recordAvailableSpace() <= gameInfo.gameSize - startRange) {
                // Reached when free space is at most the bytes still missing, measured against
                // gameInfo.gameSize. For example, gameSize 100 MB with 40 MB on disk fails with 60
                // MB or less free.
                downloadGameInfo.setState(DownloadManager.DOWNLOAD_MEMORY_OUT);
                DBTool.updateDownloadApkInfo(downloadGameInfo);
                notifyDownloadFailed(downloadGameInfo, "空间不足");
                // Returns before any network access; no auto-retry is flagged.
                return false;
            }
            // Uses the record's URL with the same headers as openStream, asking for bytes from
            // startRange to the end.
            URL mUrl = new URL(downloadGameInfo.gameDownloadUrl.replaceAll(" ", "%20"));
            // 建立连接
            mURLConnection = (HttpURLConnection) mUrl.openConnection();
            mURLConnection.setConnectTimeout(5000);
            mURLConnection.setRequestMethod("GET");
            mURLConnection.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            mURLConnection.setRequestProperty("Accept-Language", "zh-CN");
            mURLConnection.setRequestProperty("Referer", gameInfo.gameDownloadUrl);
            mURLConnection.setRequestProperty("Charset", "UTF-8");
            // 断点续传的起始位置
            mURLConnection.setRequestProperty("Range", "bytes=" + startRange + "-");
            mURLConnection.setRequestProperty("Accept-Connection", "identity");
            mURLConnection
                    .setRequestProperty(
                            "User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            mURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // 打开输入流
            mInputStream = mURLConnection.getInputStream();
            // HttpURLConnection follows same-protocol redirects itself by default, so the 302
            // branch below is reached mainly for redirects it does not follow, such as between
            // http and https. An error status has already thrown from getInputStream and gone to
            // the outer catch.
            Log.e("TAG", "httpCode = " + mURLConnection.getResponseCode());
            if (mURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                // 重定向
                String newUrl = mURLConnection.getHeaderField("Location");
                // The first stream is closed before reopening at the new location with the same
                // startRange; openStream sets endPos itself.
                mInputStream.close();
                mURLConnection.disconnect();
                mInputStream = openStream(newUrl, startRange, downloadGameInfo);
                if (mInputStream == null) {
                    throw new IOException("重定向失败");
                }
            } else {
                // 200 means the server ignored Range and sends the whole file, so writing restarts
                // at offset 0 over the old bytes; 206 keeps startRange.
                if (mURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 服务器返回完整文件，从头写入
                    startRange = 0;
                }
                // 剩余部分的大小
                long length = -1;
                // content-length is the size of the remaining part; if it is missing or unparsable
                // it stays -1 and endPos falls back to gameSize. For example, startRange 4 MB with
                // content-length 6 MB gives endPos 10 MB.
                try {
                    length = Long.parseLong(mURLConnection.getHeaderField("content-length"));
                } catch (Exception e) {
                }
                downloadGameInfo.setEndPos(length >= 0 ? startRange + length : gameInfo.getGameSize());
            }

            // 设置进度条
            downloadGameInfo.setCurrentPos(startRange);
            // DOWNLOADING is stored before onDownloadStart, so listeners and the database agree
            // when the callback arrives.
            downloadGameInfo.setState(DownloadManager.DOWNLOADING);
            DBTool.updateDownloadApkInfo(downloadGameInfo);
            notifyDownloadStart(downloadGameInfo);

            byte buf[] = new byte[32 * 1024];
            // Writes resume at startRange, after the bytes already on disk, or at 0 after a 200
            // response.
            bufferedRandomAccessFile = new BufferedRandomAccessFile(downloadFile, "rwd");
            // 将文件句柄移动到断点位置
            bufferedRandomAccessFile.seek(startRange);

            // Speed baseline, so the first speed sample counts only bytes from this run.
            lastSpeedPos = startRange;

            // 获取关联的游戏信息
            BaseGameInfoBean extraGameInfoBean = gameInfo.getExtraGameInfoBean();
            // Ends when exit() or a read error clears running, or by break at a clean end of
            // stream.
            while (running) {
                // Whole-number percent; an endPos of 0 gives 0 instead of dividing by zero. For
                // example, 850 of 1000 bytes gives 85, which is past the 80 threshold.
                long progress = downloadGameInfo.getEndPos() > 0 ? downloadGameInfo.getCurrentPos() * 100L / downloadGameInfo.getEndPos() : 0;
                currentTime = System.currentTimeMillis();
                // A waiting pass skips the read but still runs the progress, speed and database
                // steps below.
                boolean waitForExtra = false;
                // 下载的游戏有关联游戏，同时进度大于80%
                if (extraGameInfoBean != null && progress > 80) {
                    // 关联游戏尚未就绪时暂停读取
                    if (!isApkReady(extraGameInfoBean)) {
                        // 显示随机的下载速度
                        downloadGameInfo.setSpeed(RandomUtils.nextInt(1024));
                        // Each waiting pass shows a random speed below 1024 and sleeps 50 ms
                        // before checking again.
                        Thread.sleep(50L);
                        waitForExtra = true;
                    }
                }
                if (!waitForExtra) {
                    if (extraGameInfoBean != null) { // 有关联游戏时限制读取频率
                        // Busy-spins until delayMs has passed since the previous read. At 35 ms
                        // that allows about 28 reads a second, at most 32768 × 1000 / 35 ≈ 936,000
                        // bytes/s.
                        while (currentTime - lastLimitTime < delayMs) {
                            currentTime = System.currentTimeMillis();
                        }
                        lastLimitTime = currentTime;
                    }
                    currentTime = System.currentTimeMillis();
                    try {
                        // 将游戏输入流写入游戏文件中
                        int finished = mInputStream.read(buf, 0, buf.length);
                        if (-1 == finished) { // 下载完毕
                            // End of stream before endPos counts as failure, e.g. stopping at 900
                            // of 1000 bytes, and goes to the catch below.
                            if (downloadGameInfo.getCurrentPos() < downloadGameInfo.getEndPos()) {
                                throw new IOException("连接提前关闭");
                            }
                            break; // 跳出循环
                        }
                        // 写入文件
                        bufferedRandomAccessFile.write(buf, 0, finished);
                        // 设置数据库中的信息
                        downloadGameInfo.setCurrentPos(downloadGameInfo.getCurrentPos() + finished);
                    } catch (Exception e) { // 捕获异常，需要重新下载
                        // This catch does not mark an error. It stops the loop and flags an
                        // automatic retry for setHasPaused, and the record then ends in
                        // DOWNLOAD_PAUSE.
                        Log.e("DOWNlOADDD_Paused", "mCatch" + gameInfo.gameName + "===" + downloadGameInfo.getCurrentPos());
                        running = false;
                        needRestart = true;
                        e.printStackTrace();
                    }
                }

                // 更新进度
                if (currentTime - lastProgressTime > 600) {
                    // 游戏下载进度发生变化
                    notifyDownloadProgress(downloadGameInfo);
                    // Fires only when more than 600 ms have passed since the last progress
                    // callback.
                    lastProgressTime = currentTime;
                }
                if (currentTime - lastSpeedTime > 1000) {
                    // 计算下载速度
                    long speed = (downloadGameInfo.getCurrentPos() - lastSpeedPos) * 1000 / (currentTime - lastSpeedTime);
                    if (speed < 0) {
                        speed = 0;
                    }
                    if (speed < 512 * 1000 && delayMs > 1) {
                        --delayMs;
                    } else if (speed > 1024 * 1024 && delayMs < 50) {
                        ++delayMs;
                    }
                    downloadGameInfo.setSpeed(speed);
                    lastSpeedPos = downloadGameInfo.getCurrentPos();
                    lastSpeedTime = currentTime;
                }
                // 距上次更新超过十秒，更新数据库
                if (currentTime - lastDbUpdateTime > 10 * 1000) {
                    // Periodic save of progress. A resume still starts from the file length, since
                    // startRange comes from downloadFile.length().
                    DBTool.updateDownloadProgress(downloadGameInfo);
                    lastDbUpdateTime = currentTime;
                }
            }

            // running is false after exit() or a read error; otherwise the loop ended by break at
            // a complete end of stream.
            if (!running) {
                // 暂停或服务销毁
                DBTool.updateDownloadProgress(downloadGameInfo);
                // notifyDownloadPause stores this state through updateDownloadState before calling
                // the listeners.
                downloadGameInfo.setState(DownloadManager.DOWNLOAD_PAUSE);
                notifyDownloadPause(downloadGameInfo);
            } else {
                // 设置成下载成功
                downloadGameInfo.setState(DownloadManager.DOWNLOADED);
                // The full record with state DOWNLOADED is stored before onDownloadEnd, which
                // listeners use to install.
                DBTool.updateDownloadApkInfo(downloadGameInfo);
                notifyDownloadEnd(downloadGameInfo);
            }
            bufferedRandomAccessFile.close();
            mInputStream.close();
            // Every path of execute() returns false.
            return false;
        } catch (Exception e) {
            // Catches setup, connection, redirect and close failures. It marks DOWNLOAD_ERROR
            // without setting needRestart, so no automatic retry follows.
            Log.e("DOWNlOADDD_Paused", "DOWNLOAD_ERROR" + gameInfo.gameName);
            downloadGameInfo.setState(DownloadManager.DOWNLOAD_ERROR);
            DBTool.updateDownloadApkInfo(downloadGameInfo);
            notifyDownloadFailed(downloadGameInfo, "下载错误");
            try {
                if (bufferedRandomAccessFile != null) {
                    bufferedRandomAccessFile.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 退出下载 (该任务资源回收)
     */
    public void exit(DownloadManager.IDownloadPause pauseListener) {
        // Kept so a pause reported later by execute() also calls onPaused.
        this.pauseListener = pauseListener;
        if(pauseListener != null){
            pauseListener.onPauseing();
        }
        // If the task is not running (still queued or already stopped), the pause is reported at
        // once using the stored record. A running loop instead reports it after it sees running
        // cleared.
        DownloadGameInfoBean downloadGameInfo = DBTool.queryDownloadApkInfo(gameInfo.gameDownloadUrl);
        if(!running && downloadGameInfo != null){
            notifyDownloadPause(downloadGameInfo);
        }
        running = false;
    }

    public DownloadGameInfoBean getDownloadGameInfoBean(){
        return downloadGameInfo;
    }

    public String getGameName(){
        return gameInfo.gameName;
    }

    public boolean getIsRunning(){
        return running;
    }

    public String getPackageName(){
        return gameInfo.pkgName;
    }

    public String getUrl(){
        return gameInfo.gameDownloadUrl;
    }

    /**
     * True when gameInfo has an extra game, which also switches on the 80% hold and read pacing in
     * execute().
     */
    public boolean hasExtra(){
        BaseGameInfoBean extraGame = gameInfo.getExtraGameInfoBean();
        return extraGame != null;
    }

    /**
     * Stores the state first, then calls onDownloadPaused and then pauseListener.onPaused, in that
     * order, on the handler thread when one exists.
     */
    public void notifyDownloadPause(final DownloadGameInfoBean downloadGameInfo) {
        DBTool.updateDownloadState(downloadGameInfo);
        // With no pause listener, only onDownloadPaused is delivered.
        if (pauseListener != null) {
            if(handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onDownloadPaused(downloadGameInfo);
                        }
                        pauseListener.onPaused();
                    }
                });
            } else {
                if(listener != null){
                    listener.onDownloadPaused(downloadGameInfo);
                }
                pauseListener.onPaused();
            }
        } else {
            if (listener != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadPaused(downloadGameInfo);
                        }
                    });
                } else {
                    listener.onDownloadPaused(downloadGameInfo);
                }
            }
        }
    }

    public void setHasPaused() {
        // Acts once per failure: the flag is cleared before the game is queued again through
        // DownloadManager.
        if (needRestart) {
            Log.e("DOWNlOADDD_Paused", "mNeedRestart" + gameInfo.gameName);
            needRestart = false;
            DownloadManager.getInst().addDownloadTask(handler, gameInfo, "下载失败自动重试", false);
        }
    }
    @Override
    public int getPriority() {
        // Download tasks report the low priority level to the queue ordering.
        return PRIORITY.PRIORITY_LOW;
    }
}
