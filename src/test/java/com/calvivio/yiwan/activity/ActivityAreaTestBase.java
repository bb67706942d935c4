package com.calvivio.yiwan.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.utils.NotificationIdUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The activity tab (main tab 2) and the screens it leads to; every test starts logged out. */
public abstract class ActivityAreaTestBase extends AppTestBase {

    /** Launcher screen, first-start agreement, the main screen, then a tap on its 活动 tab. */
    protected MainActivity openActivityTab() {
        MainActivity main = startMain();
        click(main, R.id.activity_tab);
        return main;
    }

    /**
     * A push naming a page (JPush custom message, the app not running): its notification is tapped, which starts
     * MainActivity with from=6 and the page; returns the screen MainActivity then started.
     */
    protected Intent pushTo(Class<? extends Activity> page, String pageParams) throws JSONException {
        Config.IS_MESSAGE_HOME = false; // no MainActivity alive: the push goes through the main screen
        JSONObject params = new JSONObject().put("activity_name", page.getName()).put("params", new JSONObject(pageParams));
        JSONObject message = new JSONObject().put("mationId", "90").put("type", 6).put("userId", "all")
                .put("mationTitle", "弈玩").put("mationDes", "新内容上线").put("params", params.toString());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", message.toString()));
        settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(NotificationIdUtil.getJPushNotifyId("90"));
        assertNotNull("the push showed no notification", notification);
        grantStartPermissions();
        MainActivity main = launch(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        return next(main, page);
    }

    /** The rows of a list as the person sees them: each row's texts joined by "|". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(row(list.getChildAt(i)));
        }
        return rows;
    }

    /** The first row (visible child) of the list whose texts contain the given text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (row(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + rows(list));
    }

    private static String row(View v) {
        StringBuilder sb = new StringBuilder();
        for (String t : texts(v)) {
            sb.append(t).append('|');
        }
        return sb.toString();
    }
}
