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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.NotificationIdUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The activity tab (main tab 2) and the screens it leads to; every test starts logged out. */
public abstract class ActivityAreaTestBase extends AppTestBase {

    @Before
    public void loggedOut() throws Exception {
        // UserManager is a process-wide singleton: each test starts logged out, as the app does.
        Field inst = UserManager.class.getDeclaredField("sInstance");
        inst.setAccessible(true);
        inst.set(null, null);
        // a receiver the launcher screen of an earlier test registered in its own application
        Field receiver = HuiWanApplication.class.getDeclaredField("installReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /** Launcher screen, first-start agreement, the main screen, then a tap on its 活动 tab. */
    protected MainActivity openActivityTab() {
        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_server_protocol_agree).performClick();
        settle();
        MainActivity main = launch(MainActivity.class, next(welcome, MainActivity.class));
        main.findViewById(R.id.activity_tab).performClick();
        settle();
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

    /** The next screen the activity started of the given class (other screens started meanwhile are skipped). */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !expected.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " did not start " + expected.getSimpleName(), intent);
        return intent;
    }

    protected <T extends Activity> T open(Activity from, Class<T> expected) {
        return launch(expected, next(from, expected));
    }

    /** The rows of a list as the person sees them: each row's texts joined by "|". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /** The first row (visible child) of the list whose texts contain the given text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            if (sb.indexOf(text) >= 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + rows(list));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
