/*
 * Builds and posts status-bar notifications for push messages. On API 26 and up,
 * createNotification registers a low-importance channel and returns a NotificationCompat.Builder;
 * below that it returns an already built Notification. Because of this, callers hold an Object and
 * sendNotification branches on its runtime type. noticeJPushMessage picks the target Intent from
 * the message type and the optional JSON payload, then hands the builder, id and intent to
 * sendNotification. sendNotification wraps the intent in a PendingIntent keyed by the notification
 * id and posts it through notify, which reuses the static manager cached by createNotification
 * when one is set.
 */
package com.calvivio.yiwan.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.gift.GiftDetailActivity;
import com.calvivio.yiwan.activities.my.MyMessageDetailsActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIdUtil {
    //后台下载一个ID
    public static final int DOWNLOAD_FOREGROUND_ID_INIT_VALUE = 9999998;

    /**
     * Filled lazily by createNotification on the API 26+ path only; notify falls back to a fresh
     * system-service lookup while it is still null.
     */
    public static NotificationManager mNotificationManager;
    /**
     * The result type depends on the platform: a Builder on API 26+ that still needs its content
     * intent and build(), or a finished Notification with FLAG_AUTO_CANCEL already set below API
     * 26. Pass it only to sendNotification.
     */
    public static Object createNotification(Context context, String contentTitle, String tickerText) {

        Object builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering the same channel id again on each call does not add a second channel;
            // Android keeps one channel per id.
            NotificationChannel mChannel =
                    new NotificationChannel("channel_id100000000", "notification_channel_can_cancel", NotificationManager.IMPORTANCE_LOW);
            mChannel.canBypassDnd();
            // VISIBILITY_SECRET keeps these notifications off the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.canShowBadge();  //桌面launcher消息角标
            mChannel.enableVibration(false);

            mChannel.getGroup();
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            mNotificationManager.createNotificationChannel(mChannel);
            // The builder must use the same id string as the channel registered above, or the
            // notification is posted to a channel that does not exist.
            builder = new NotificationCompat.Builder(context, "channel_id100000000");
            ((NotificationCompat.Builder) builder).setContentTitle(contentTitle);
            ((NotificationCompat.Builder) builder).setContentText(tickerText);
            ((NotificationCompat.Builder) builder).setSmallIcon(R.mipmap.icon_notification);
        } else {
            // Below API 26 the notification is built at once with the channel-less constructor,
            // and the small icon comes from drawable rather than mipmap.
            builder = new NotificationCompat.Builder(context)
                    .setContentTitle(contentTitle)
                    .setTicker(tickerText)
                    .setContentText(tickerText)
                    .setSmallIcon(R.drawable.icon_notification).getNotification();

            ((Notification) builder).flags |= Notification.FLAG_AUTO_CANCEL;

        }

        return builder;
    }

    /**
     * 根据id获取
     * @param id
     * @return
     */
    public static int getDownloadGameNotifyId(String id) {
        // Null or empty gives 10000000, and a non-numeric string throws NumberFormatException. For
        // example, "25" gives 10000025, the negation of what getJPushNotifyId returns for that string.
        int mID = (TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id));
        return 10000000 + mID;
    }

    /**
     * 根据 id生成一个ID
     *
     * @param messageID
     * @return
     */
    public static int getJPushNotifyId(String messageID) {
        // Negated mapping of getDownloadGameNotifyId: "7" gives -10000007 and empty gives -10000000.
        int mID = (TextUtils.isEmpty(messageID) ? 0 : Integer.valueOf(messageID));
        return -(10000000 + mID);
    }

    /**
     * 显示极光推送消息
     * @param context
     * @param contentTitle
     * @param tickerText
     * @param id
     * @param messageActivityId
     * @param messageType
     */
    public static void noticeJPushMessage(Context context, String contentTitle, String tickerText, int id, String messageActivityId, int messageType, String jsonStr) {
        JSONObject jsonObject;
        JSONObject params;
        // The notification is created before the intent is chosen, because its title and text do
        // not depend on the message type.
        Object builder = createNotification(context, contentTitle, tickerText);//创建一个通知
        Intent intent = null;
        // With no JSON payload, every message type opens the message details screen. With a
        // payload, routing depends on Config.IS_MESSAGE_HOME: per-type screens when it is true, or
        // the main screen with a page name and params when it is false.
        if (TextUtils.isEmpty(jsonStr)) {
            intent = new Intent(context, MyMessageDetailsActivity.class);//跳转到消息详情
            intent.putExtra("message_activity_id", messageActivityId);
            intent.putExtra("message_type", messageType);
            // setFlags replaces any flags on the intent, while the gift and game branches use
            // addFlags; both leave only NEW_TASK here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            //新跳转
            if (Config.IS_MESSAGE_HOME) {
                // Each JSON case reads the nested "params" object. If it is missing or the payload
                // is not valid JSON, the JSONException is printed and intent stays as it was
                // before the case.
                switch (messageType) {
                    case JPushMessage.MSG_TYPE_GIFT:
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            params = jsonObject.getJSONObject("params");
                            // optString yields "" and optBoolean yields false for absent keys, so
                            // a payload without these fields still opens the gift screen with
                            // blank extras.
                            String giftId = params.optString("gift_id");
                            String gameId = params.optString("game_id");
                            boolean taohao_flag = params.optBoolean("taohao_flag");
                            intent = new Intent(context, GiftDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("gift_id", giftId);
                            intent.putExtra("taohao_flag", taohao_flag);
                            intent.putExtra("game_id", gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case JPushMessage.MSG_TYPE_ACTIVITY:
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            params = jsonObject.getJSONObject("params");
                            // The activity case reads the camel-case key "activityId", unlike the
                            // snake-case keys of the gift case.
                            String activityId = params.optString("activityId");
                            intent = new Intent(context, ActivityDetailsActivity.class);
                            intent.putExtra("activityId", activityId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // These two types route exactly as a message without a payload does.
                    case JPushMessage.MSG_TYPE_KAI_FU_KAI_CE:
                        intent = new Intent(context, MyMessageDetailsActivity.class);//跳转到消息详情
                        intent.putExtra("message_activity_id", messageActivityId);
                        intent.putExtra("message_type", messageType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case JPushMessage.MSG_TYPE_SYSTEM:
                        intent = new Intent(context, MyMessageDetailsActivity.class);//跳转到消息详情
                        intent.putExtra("message_activity_id", messageActivityId);
                        intent.putExtra("message_type", messageType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case JPushMessage.MSG_TYPE_GAME:
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            params = jsonObject.getJSONObject("params");
                            // This case reads "gameId", while the gift case reads "game_id" for
                            // its game.
                            String gameId = params.optString("gameId");
                            intent = new Intent(context, GameContentFragmentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("gameId", gameId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case JPushMessage.MSG_TYPE_SUBJECT:
                        //专题跳转
                        try {
                            jsonObject = new JSONObject(jsonStr);
                            params = jsonObject.getJSONObject("params");
                            String subId = params.optString("subId");
                            String subTitle = params.optString("subTitle");
                            intent = new Intent(context, SubjectContentActivity.class);
                            intent.putExtra("subId", subId);
                            intent.putExtra("subTitle", subTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Unlisted types leave intent null, and it is handed to sendNotification as
                    // is.
                    default:
                        break;
                }
            } else {
                //老跳转
                String activity_name = "";
                String page_params = "";
                // On a parse failure both strings stay "", and the main screen still opens on tab
                // 0.
                try {
                    JSONObject dataObj = new JSONObject(jsonStr);
                    activity_name = dataObj.optString("activity_name");
                    page_params = dataObj.optString("params");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every other extra is sent blank or false so that the receiving screen gets a
                // complete set of keys.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("main_current_tab", 0);

                intent.putExtra("from", WelcomeActivity.FROM_ANY_PAGE);
                intent.putExtra("game_id", "");
                intent.putExtra("pkg", "");
                intent.putExtra("url", "");
                intent.putExtra("activtiy_id", "");
                intent.putExtra("po_jie_game", "");
                intent.putExtra("from_ad", false);
                intent.putExtra("page_name", activity_name);
                intent.putExtra("page_params", page_params);

            }


        }
        // The same id serves as both the notification id and the PendingIntent request code.
        sendNotification(builder, context, id, intent);

    }

    /**
     * Prefers the cached manager; the fallback lookup is not stored, so on the pre-API 26 path
     * each call looks the service up again.
     */
    public static void notify(Context context, int id, Notification notification){
        if(mNotificationManager!=null){
            mNotificationManager.notify(id,notification);
        }else{
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id,notification);
        }

    }

    /**
     * 显示通知
     *
     * @param builder
     * @param context
     * @param id
     * @param intent
     */
    public static void sendNotification(Object builder, Context context, int id, Intent intent) {
        // Any exception from building the PendingIntent or posting is printed and swallowed, so a
        // failure posts nothing and throws nothing to the caller.
        try {
            if (builder instanceof Notification) {
                Notification notification = (Notification) builder;
                // Using the notification id as the request code keeps the PendingIntents of
                // different notifications apart. Without it, Intents that differ only in extras
                // would match. FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted
                // again.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                notify(context,id,notification);
            } else if (builder instanceof NotificationCompat.Builder) {
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                ((NotificationCompat.Builder) builder).setContentIntent(pendingIntent);
                Notification notification = ((NotificationCompat.Builder) builder).build();
                // On the builder path, auto-cancel is added here after build(); the old path set
                // it in createNotification.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notify(context,id,notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
