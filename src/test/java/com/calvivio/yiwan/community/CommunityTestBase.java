package com.calvivio.yiwan.community;

import static org.junit.Assert.assertTrue;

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
import com.calvivio.yiwan.activities.community.DetailCommunityActivity;
import com.calvivio.yiwan.activities.community.DetailPostActivity;
import com.calvivio.yiwan.activities.community.MainCommunityActivity;
import com.calvivio.yiwan.utils.NotificationIdUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The community (the 社区 button on the main screen) and the screens it leads to, on a tall screen. */
@Config(qualifiers = "h2000dp")
public abstract class CommunityTestBase extends AppTestBase {

    /** Launcher screen, first-start agreement, the main screen, then its 社区 button. */
    protected MainCommunityActivity openCommunity() {
        MainActivity main = startMain();
        click(main, R.id.community_tab);
        return open(main, MainCommunityActivity.class);
    }

    /** The stand-in server's posts, as it stores them. */
    @SuppressWarnings("unchecked")
    protected List<JsonObject> posts() throws Exception {
        return (List<JsonObject>) field(field(server, "store"), "posts");
    }

    /** The stand-in server's stored post with the given title. */
    protected JsonObject post(String title) throws Exception {
        return posts().stream().filter(p -> p.get("title").getAsString().equals(title)).findFirst().get();
    }

    /** The community feed's hot zone tile with the given title, tapped: that zone's screen. */
    protected DetailCommunityActivity openZone(MainCommunityActivity feed, String zone) {
        ((View) viewWithText(feed.findViewById(R.id.rv_community), zone).getParent()).performClick();
        return open(feed, DetailCommunityActivity.class);
    }

    /** A post row of a list, tapped: the post's screen. */
    protected DetailPostActivity openPost(android.app.Activity from, RecyclerView list, String title) {
        row(list, title).performClick();
        return open(from, DetailPostActivity.class);
    }

    /**
     * A push naming a page (JPush custom message): its notification is tapped, which starts MainActivity with from=6
     * and the page; returns the intent MainActivity then started.
     */
    protected Intent pushTo(Class<? extends Activity> page, String pageParams) throws Exception {
        com.calvivio.yiwan.config.Config.IS_MESSAGE_HOME = false;
        JSONObject params = new JSONObject().put("activity_name", page.getName()).put("params", new JSONObject(pageParams));
        JSONObject message = new JSONObject().put("mationId", "91").put("type", 6).put("userId", "all")
                .put("mationTitle", "弈玩").put("mationDes", "社区").put("params", params.toString());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", message.toString()));
        settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(NotificationIdUtil.getJPushNotifyId("91"));
        grantStartPermissions();
        MainActivity main = launch(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        return next(main, page);
    }

    /**
     * Reports a drop-down choice to the screen's listener once, as the drop-down does when an entry is picked (the
     * drop-down's own report waits for a layout pass that the test's looper does not always run).
     */
    protected void select(android.widget.Spinner spinner, int position) {
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        settle();
    }

    /** Screens of an earlier test stay registered with the reply bus; each test starts with a fresh one. */
    @org.junit.Before
    @org.junit.After
    public void freshReplyListeners() throws Exception {
        for (java.lang.reflect.Field f : com.calvivio.yiwan.manager.ReplyManager.class.getDeclaredFields()) {
            if (f.getType() == com.calvivio.yiwan.manager.ReplyManager.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** The phone's gallery (MediaStore images) holds just these files. */
    public static void galleryHolds(String... paths) {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                for (String path : paths) {
                    c.addRow(new Object[] {path});
                }
                return c;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The rows of a list as the person sees them: each row's texts joined by "|". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The first row (visible child) of the list whose texts contain the given text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("|", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + rows(list));
    }

    /** The first visible view under root whose text is exactly the given text. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup && root.getVisibility() == View.VISIBLE) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void assertShows(View root, String text) {
        assertTrue("\"" + text + "\" not shown in " + texts(root), String.join("|", texts(root)).contains(text));
    }
}
