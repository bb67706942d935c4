/*
 * Handles custom JPush messages. The payload extra is parsed as JSON into a JPushMessage and
 * stored. When the message is addressed to everyone or to the current user, the device vibrates, a
 * notification is shown and the message is passed to JPushMassageManager.
 */
package com.calvivio.yiwan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.NotificationIdUtil;
import com.calvivio.yiwan.utils.PreferenceWrapper;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMyMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The outer try catches any other failure, such as null extras; it prints the stack trace
        // and drops the broadcast.
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String email = bundle.getString("cn.jpush.android.EXTRA");
                JPushMessage message = null;
                // A quick brace check skips payloads that cannot be a JSON object before parsing,
                // and a parse failure leaves message null.
                if (!TextUtils.isEmpty(email) && email.trim().startsWith("{") && email.trim().endsWith("}")) {
                    try {
                        message = new JPushMessage(new JSONObject(email));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (message != null && !TextUtils.isEmpty(message.getUserId())) {
                        // Every message with a user id is stored, even one that is not shown to
                        // the current user.
                        message.save();
                        // The stored user_id defaults to empty, so with no user_id saved only
                        // messages sent to all are shown.
                        if (message.getUserId().equals("all") || new PreferenceWrapper().getStringValue("user_id", "").equals(message.getUserId())) {
                            // Vibrates for 250 milliseconds.
                            CommonHelper.startVibrator(HuiWanApplication.getAppContext(), 250);
                            NotificationIdUtil.noticeJPushMessage(HuiWanApplication.getAppContext(), message.mationTitle, message.getMationDes(), NotificationIdUtil.getJPushNotifyId(message.getMationId()), message.mationId, message.getType(), message.getParams());
                            JPushMassageManager.getInstance().notifyReceiveMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
