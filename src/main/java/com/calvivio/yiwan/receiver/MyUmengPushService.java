/*
 * Receives push messages from the Umeng SDK, turns the JSON body into a stored JPushMessage and,
 * on the main thread, alerts the user and notifies registered listeners. A static listener list is
 * shared by every instance. The static dispatch methods fan events out to each non-null listener
 * in registration order. Only the receive event is raised within this class, while the delete and
 * read-state dispatchers are public.
 */
package com.calvivio.yiwan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.NotificationIdUtil;
import com.calvivio.yiwan.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyUmengPushService extends UmengMessageService {

    /**
     * Static, so listeners outlive any one service instance, and each stays referenced until
     * removeListener is called.
     */
    private static List<MessageListener> listeners = new ArrayList<MessageListener>();

    /**
     * Null and already-registered listeners are ignored, so each listener is stored at most once.
     */
    public static void addListener(MessageListener listener) {
        if (listeners != null && listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(MessageListener listener) {
        if (listeners != null && listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private static void dispatchReceiveMessage(JPushMessage message) {
        // Called only from the main-thread runnable in onMessage.
        for (int i = 0; i < listeners.size(); i++) {
            MessageListener listener = listeners.get(i);
            if (listener != null) {
                listener.onReceiveMessage(message);
            }
        }
    }

    public static void dispatchMessageDelete(String messageID) {
        for (int i = 0; i < listeners.size(); i++) {
            MessageListener listener = listeners.get(i);
            if (listener != null) {
                listener.onMessageDelete(messageID);
            }
        }
    }

    public static void dispatchMessageDeleteAll() {
        for (int i = 0; i < listeners.size(); i++) {
            MessageListener listener = listeners.get(i);
            if (listener != null) {
                listener.onMessageDeleteAll();
            }
        }
    }

    public static void dispatchReadStateChange(String messageID, int readState) {
        for (int i = 0; i < listeners.size(); i++) {
            MessageListener listener = listeners.get(i);
            if (listener != null) {
                listener.onReadStateChange(messageID, readState);
            }
        }
    }

    @Override
    public void onMessage(final Context context, Intent intent) {
        synchronized (this) {
            if (intent != null) {
                String msg = intent.getStringExtra("body");
                Log.e("TAG", "receiver : "+msg);
                // Only bodies that, after trimming, start with { and end with } are parsed, and
                // anything else is dropped silently.
                if (!TextUtils.isEmpty(msg) && (msg.trim().startsWith("{") && msg.trim().endsWith("}"))) {
                    JPushMessage jPushMessage = null;
                    try {
                        JSONObject json = new JSONObject(msg);
                        // optJSONObject returns null when the key is absent, so a payload without
                        // a body object throws on the next line. The catch leaves jPushMessage
                        // null and the message is ignored.
                        JSONObject body = json.optJSONObject("body");
                        JSONObject mCustomJSONObject = body.optJSONObject("custom");//获取自定消息内容
                        jPushMessage = new JPushMessage(mCustomJSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Messages with an empty user id are dropped. Others are saved before the user
                    // filter below, so a message for another user is still stored but not
                    // announced.
                    if (jPushMessage != null && !TextUtils.isEmpty(jPushMessage.getUserId())) {
                        jPushMessage.save();
                        CommonHelper.saveUmengMsg(msg, getApplicationContext(), jPushMessage.mationId);
                        final JPushMessage pushMessage = jPushMessage;
                        // Posting to the main looper moves the vibration, notification and
                        // listener calls onto the UI thread.
                        Handler handler = new Handler(getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 只提醒发给所有人或当前登录用户的消息
                                if (pushMessage.getUserId().equals("all") || new PreferenceHelper().getString("user_id", "").equals(pushMessage.getUserId())) {
                                    // Reached when the user id is all or matches the stored
                                    // user_id. Since the id is non-empty here, the empty default
                                    // never matches, so with no stored user_id only all messages
                                    // are announced.
                                    CommonHelper.startVibrator(getApplicationContext(), 250);
                                    NotificationIdUtil.noticeJPushMessage(getApplicationContext(), pushMessage.mationTitle, pushMessage.getMationDes(), NotificationIdUtil.getJPushNotifyId(pushMessage.getMationId()), pushMessage.mationId,pushMessage.type, pushMessage.getParams());
                                    dispatchReceiveMessage(pushMessage);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 消息动作监听
     */
    public interface MessageListener {
        void onReceiveMessage(JPushMessage message);

        void onMessageDelete(String messageID);

        void onMessageDeleteAll();

        void onReadStateChange(String messageID, int readState);
    }
}
