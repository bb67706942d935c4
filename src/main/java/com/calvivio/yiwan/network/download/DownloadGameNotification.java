/*
 * Builds and posts an Android notification with a custom layout that shows one game's download
 * progress, then refreshes it as progress arrives. The constructor fills the RemoteViews, builds
 * the Notification once, posts it, and starts an asynchronous icon load. Later updateProgress
 * calls and the icon callback change the same RemoteViews and repost the same Notification object.
 * Every post, cancel and the tap PendingIntent use an id derived from the game id, so each game
 * has its own notification slot and repeated posts replace each other instead of stacking.
 */
package com.calvivio.yiwan.network.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.NotificationIdUtil;

/**
 * 游戏下载通知
 */

public class DownloadGameNotification {

    private Context context;
    /**
     * Replaced wholesale by updateProgress; getUrl and the notification id are both read from
     * whichever bean is current.
     */
    private DownloadGameInfoBean gameInfo;


    /**
     * Shared by the constructor, setProgressViews and the icon callback; its changes reach the
     * screen only when showNotification reposts the notification built on it.
     */
    private RemoteViews remoteViews;
    private Notification notification;

    @SuppressLint("NewApi")
    public DownloadGameNotification(Context context, DownloadGameInfoBean gameInfo) {
        String iconUrl = gameInfo.getGameIconUrl();
        this.context = context;
        this.gameInfo = gameInfo;

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        // Must come after remoteViews is created, since setProgressViews writes into it.
        setProgressViews();
        remoteViews.setTextViewText(R.id.nm_tv_tip, wrapGameName(gameInfo.getGameName()) + "正在下载");
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("main_current_tab", 0);
        // The request code is the per-game notification id, so each game gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationIdUtil.getDownloadGameNotifyId(gameInfo.getGameId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon_download_notifycation);
        builder.setTicker(wrapGameName(gameInfo.getGameName()) + "正在下载");
        builder.setWhen(System.currentTimeMillis());
        builder.setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        // build() exists from API 16; older devices use the deprecated getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posted before the icon is requested, so the notification appears at once and the icon
        // callback reposts it when the bitmap arrives.
        showNotification();
        loadIcon();
    }

    private void loadIcon() {
        String iconUrl = gameInfo.getGameIconUrl();
        // A null or empty URL skips loading, and nm_iv_icon keeps whatever image the layout gives
        // it.
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideImageLoadUtils.loadImage(context, iconUrl, new GlideImageLoadUtils.OnLoadImageListener() {
                @Override
                public void onSucess(Bitmap bitmap, String url) {
                    if (null != remoteViews) {
                        // setImageBitmap is called on the view by name inside the RemoteViews; the
                        // change shows only after the repost below.
                        remoteViews.setBitmap(R.id.nm_iv_icon, "setImageBitmap", bitmap);
                        showNotification();
                    }
                }

                @Override
                public void onFail(Drawable errorDrawable) {
                }
            });
        }
    }

    /**
     * Wraps the name in double angle brackets, e.g. Foo becomes <<Foo>>; a null name gives
     * <<null>> through string concatenation.
     */
    private String wrapGameName(String gameName) {
        return "<<" + gameName + ">>";
    }

    /**
     * 显示通知信息
     */
    private void showNotification() {
        // 获取相应的通知服务
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify with an id already showing updates that notification in place instead of adding
        // another.
        mNM.notify(NotificationIdUtil.getDownloadGameNotifyId(gameInfo.getGameId()), notification);
    }

    public String getUrl() {
        return gameInfo.getGameDownloadUrl();
    }

    public void toCancelNotify() {
        // 获取相应的通知服务
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the slot of the current bean's game id; a later updateProgress would post it
        // again.
        mNM.cancel(NotificationIdUtil.getDownloadGameNotifyId(gameInfo.getGameId()));
    }

    public void updateProgress(DownloadGameInfoBean gameInfo) {
        // The bean should carry the same game id as before, because the notification id is read
        // from it on every post.
        this.gameInfo = gameInfo;
        setProgressViews();
        showNotification();
    }

    /** The bar, the percentage and the byte text of gameInfo. */
    private void setProgressViews() {
        // Percentage of bytes done, e.g. currentPos 25 of endPos 200 gives 12.5 before doubleDeal
        // formats it. An endPos of 0 (size not yet known) gives 0.
        double percent = gameInfo.getEndPos() > 0 ? (double) gameInfo.getCurrentPos() * 100.0 / (double) gameInfo.getEndPos() : 0.0;
        // The bar's max is 100 and the cast truncates, e.g. 12.5 shows as 12 on the bar while the
        // text beside it shows the doubleDeal form.
        remoteViews.setProgressBar(R.id.nm_pb, 100, (int) percent, false);
        remoteViews.setTextViewText(R.id.nm_tv_progress, CommonHelper.doubleDeal(percent)
                + "%");
        // Shows done and total bytes, e.g. formatSize(25) + "/" + formatSize(200); the total is
        // formatSize(0) while the size is unknown.
        remoteViews.setTextViewText(R.id.nm_tv_bytes, CommonHelper.formatSize(gameInfo.getCurrentPos()) + "/"
                + CommonHelper.formatSize(gameInfo.getEndPos()));
    }
}
