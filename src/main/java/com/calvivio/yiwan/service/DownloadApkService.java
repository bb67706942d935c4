/*
 * Keeps the app in the foreground while APK downloads run. onCreate shows a persistent
 * notification, starts the download thread pool and registers the service as a download listener.
 * Each end, delete, failure or pause callback checks the count of active downloads and stops the
 * service once it reaches zero. onDestroy undoes this setup: it unregisters the listener, destroys
 * the pool and cancels the notification by the same id used to start it.
 */
package com.calvivio.yiwan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.download.DownloadThreadPool;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.NotificationIdUtil;

/**
 * 下载服务
 *
 */
public class DownloadApkService extends BaseService implements IDownloadProgress {

    /**
     * Static, so the looked-up manager is shared across service instances; it is filled lazily,
     * and only on API 26 and above.
     */
    private static NotificationManager notificationManager;

    /**
     * 显示常驻通知栏，并将服务置于前台
     **/
    private void showForegroundNotification(Context context) {
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.layout_download_apk_notiy);

        // Tapping the notification opens DownloadManagerActivity on tab 0, with the other extras
        // empty or zero.
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("main_current_tab", 0);
        intent.putExtra("from", 0);
        intent.putExtra("game_id", "");
        intent.putExtra("pkg", "");
        intent.putExtra("url", "");
        intent.putExtra("po_jie_game", "");
        // Request code 0 and no flags, so each call matches and reuses the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification;
        // 通知渠道从 API 26 起需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "channel_id9999998";
            String CHANNEL_ONE_NAME = "channel_name9999998";
            // Low importance keeps the ongoing notification silent. Recreating a channel with an
            // existing id keeps its current settings, so repeating this on each start does not
            // change a channel the user has adjusted.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.canBypassDnd();
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.canShowBadge();
            notificationChannel.enableVibration(false);
            notificationChannel.getGroup();

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            }
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
            //设置状态栏中的小图片
            builder.setContentTitle("弈玩游戏");
            builder.setSmallIcon(R.drawable.ic_notification_download);
            builder.setWhen(System.currentTimeMillis());//第一次弹出通知框时间
            builder.setContent(view);//使用自定义的RemoteView
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        } else {
            // Before API 26 there are no channels, so the platform builder is used directly.
            notification = new Notification();
            notification.tickerText = "弈玩游戏";
            Notification.Builder mBuilder = new Notification.Builder(context);
            //设置状态栏中的小图片
            mBuilder.setSmallIcon(R.drawable.ic_notification_download);
            mBuilder.setWhen(System.currentTimeMillis());//第一次弹出通知框时间
            mBuilder.setContent(view);//使用自定义的RemoteView
            mBuilder.setContentIntent(contentIntent);
            // Builder.build exists from API 16; older devices use getNotification.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notification = mBuilder.build();
            } else {
                notification = mBuilder.getNotification();
            }
        }
        //要让通知栏删除不掉，不允许取消通知栏的显示
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        //下面两个进一步让后台服务不容易被杀掉
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // onDestroy cancels this same fixed id.
        startForeground(NotificationIdUtil.DOWNLOAD_FOREGROUND_ID_INIT_VALUE, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification(this);
        // Called only to make sure the shared pool exists before the first download.
        DownloadThreadPool.getInstance();
        DownloadManager.getInst().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first stops this destroyed service from receiving further download
        // callbacks.
        DownloadManager.getInst().removeListener(this);
        DownloadThreadPool.getInstance().destroy();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationIdUtil.DOWNLOAD_FOREGROUND_ID_INIT_VALUE);
    }

    @Override
    public boolean contains(String url) {
        // Answers true for every url; the callbacks below never check which download fired.
        return true;
    }

    /**
     * Start, progress and wait need no action; only events that can end the last active download
     * are handled.
     */
    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {

    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {

    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        // Once no download is active the service stops itself, which runs onDestroy and removes
        // the foreground notification. The same check follows delete, failure and pause.
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityUtils.stopDownloadApkService(HuiWanApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityUtils.stopDownloadApkService(HuiWanApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String msg) {
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityUtils.stopDownloadApkService(HuiWanApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        if (DownloadManager.getInst().getDownloadingCount() == 0) {
            ActivityUtils.stopDownloadApkService(HuiWanApplication.getAppContext());
        }
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {

    }

    /**
     * Install and removal events are ignored here.
     */
    @Override
    public void onInstall(String pkg) {

    }

    @Override
    public void onRemove(String pkg) {

    }
}
