package com.calvivio.yiwan.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.utils.NotificationIdUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** Push messages, the message screens, share, help centre, feedback, page routes and mini games. */
public abstract class MessageTestBase extends AppTestBase {

    @Before
    public void noStoredMessages() {
        DataSupport.deleteAll(JPushMessage.class, "");
        Config.IS_MESSAGE_HOME = false;
    }

    /** A push message as the server sends it in JPush's custom-message extra (and in Umeng's body.custom). */
    protected static JSONObject message(String id, int type, String userId, String title, String params)
            throws JSONException {
        return new JSONObject().put("mationId", id).put("type", type).put("userId", userId).put("mationTitle", title)
                .put("mationDes", title + "，点击查看").put("mationTime", System.currentTimeMillis() / 1000)
                .put("params", params == null ? "" : params);
    }

    /** JPush delivers a custom message: its MESSAGE_RECEIVED broadcast to the app. */
    protected void jpush(JSONObject message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", message.toString()));
        settle();
    }

    /** The notification shown for a message id, or null. */
    protected static Notification notification(String id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NotificationIdUtil.getJPushNotifyId(id));
    }

    /** What a tap on the notification starts. */
    protected static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The row (child) of the list that shows the given text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + texts(list));
    }

    /** The stand-in server's seed data (stubs/server/data.json as loaded). */
    protected JsonObject serverData() throws Exception {
        return (JsonObject) field(field(server, "store"), "data");
    }
}
