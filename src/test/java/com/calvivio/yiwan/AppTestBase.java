package com.calvivio.yiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.manager.HightSpeedDownloadManager;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.network.download.DownloadExtraThreadPool;
import com.calvivio.yiwan.network.download.DownloadThreadPool;
import com.calvivio.yiwan.observer.InstalledGameObserver;
import com.calvivio.yiwan.observer.NetOberver;
import com.calvivio.yiwan.observer.ShuoWanSqliteObserver;
import com.calvivio.yiwan.observer.UserInfoObserver;
import com.calvivio.yiwan.protocol.user.ProtocolLogin;
import com.calvivio.yiwan.try_game.DownloadManagerTry;
import com.calvivio.yiwan.widget.LayoutMainActivityUsercenter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** Starts the stand-in server on loopback around each test and drives screens as a person would. */
public abstract class AppTestBase {
    protected Server server;

    /**
     * Static state outlives a test in the shared sandbox: the account, installed-games and download
     * singletons start fresh, and the install receiver registered by the start screen on an earlier test's
     * application is dropped, so this application's onTerminate does not try to unregister it.
     */
    @Before
    @After
    public void freshStaticState() throws Exception {
        // FileProvider keeps each authority's roots, and every test's application has its own folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // a download pool left by an earlier test stops taking tasks
        Field pool = DownloadThreadPool.class.getDeclaredField("instance");
        pool.setAccessible(true);
        if (pool.get(null) != null) {
            ((DownloadThreadPool) pool.get(null)).destroy();
        }
        for (Class<?> c : new Class<?>[] {UserManager.class, UserInfoObserver.class, InstalledGameObserver.class,
                DownloadManager.class, DownloadExtraThreadPool.class, HightSpeedDownloadManager.class,
                ShuoWanSqliteObserver.class, NetOberver.class, DownloadManagerTry.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field receiver = HuiWanApplication.class.getDeclaredField("installReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        server = Server.start(Integer.getInteger("yiwan.server.port", 18080));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the server's answers have been handled. */
    protected void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds (the first call of a run can take a few seconds). */
    protected void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    protected static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen the activity started, checked to be of the expected class. */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity started next, checked to be of the expected class. */
    protected <T extends Activity> T open(Activity from, Class<T> expected) {
        return launch(expected, next(from, expected));
    }

    /** The launcher screen, its first-start agreement accepted (it is asked on the first start only). */
    protected WelcomeActivity startApp() {
        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        View agree = shown == null || !shown.isShowing() ? null : shown.findViewById(R.id.btn_open_server_protocol_agree);
        if (agree != null) {
            agree.performClick();
            settle();
        }
        return welcome;
    }

    /** The program's start: launcher screen, first-start agreement, then the main screen it opens. */
    protected MainActivity startMain() {
        return open(startApp(), MainActivity.class);
    }

    /** Taps the main screen's avatar button (it starts the user centre). */
    protected static void tapAvatar(MainActivity main) {
        View avatar = find(main.getWindow().getDecorView(), LayoutMainActivityUsercenter.class);
        assertNotNull("no avatar button on the main screen", avatar);
        avatar.performClick();
    }

    /** The main screen's avatar button to the user centre. */
    protected UserCenterActivity openUserCenter(MainActivity main) {
        tapAvatar(main);
        return open(main, UserCenterActivity.class);
    }

    /** The user centre's "立即登录", then the login screen. */
    protected LoginActivity openLogin(UserCenterActivity centre) {
        click(centre, R.id.login_txt);
        return open(centre, LoginActivity.class);
    }

    /**
     * The host installs the package (with a launcher screen) and tells the apps, as the system's
     * package installer does once a person confirms the install.
     */
    protected static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /** Types the seeded account "demo" / "123456" into the login screen and taps 登录. */
    protected void enterDemoLogin(LoginActivity login) {
        type(login, R.id.user_name_edt, "demo");
        type(login, R.id.login_password_edt, "123456");
        click(login, R.id.login_btn);
    }

    /** Logs in the seeded account "demo" the way the app does (ProtocolLogin, type normal). */
    protected void loginDemo() {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, "demo", "123456", new Heard())
                .postRequest();
        settleUntil(() -> UserManager.getInst().isLogined());
        assertTrue("the seeded account did not log in", UserManager.getInst().isLogined());
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The screen's title in its action bar. */
    protected static String title(Activity a) {
        return text(a, R.id.action_bar_title_tv);
    }

    /** The first view of the given class in the tree (the root included), or null. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible TextView under root showing exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, as a finger on it would: the text or the nearest row or control around it takes the tap. */
    protected void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("\"" + text + "\" is not shown; shown: " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The view shows all these texts (once the server's answers have arrived). */
    protected void assertShows(View v, String... expected) {
        settleUntil(() -> texts(v).containsAll(Arrays.asList(expected)));
        List<String> shown = texts(v);
        for (String e : expected) {
            if (!shown.contains(e)) {
                throw new AssertionError("\"" + e + "\" is not shown; shown: " + shown);
            }
        }
    }

    protected void assertToast(String expected) {
        settleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Every text shown in the view (visible TextViews under visible parents), in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Scrolls the list to its end as a finger would, then lets the server answer. */
    protected void scrollDown(RecyclerView list) {
        list.scrollBy(0, 100000);
        settle();
    }

    /** Rows the list holds (adapter items, header and footer included). */
    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The list holds this many rows (once the server's answers have arrived). */
    protected void assertRows(RecyclerView list, int expected) {
        settleUntil(() -> count(list) == expected);
        assertEquals(expected, count(list));
    }

    /** The list holds its first page; scrolled to its end, it holds the next one too. */
    protected void assertPages(RecyclerView list, int firstRows, int nextRows) {
        assertRows(list, firstRows);
        scrollDown(list);
        assertRows(list, nextRows);
    }

    /** A field of the seeded account "demo" in the stand-in server's state (stubserver.Store.User). */
    protected Object account(String name) throws Exception {
        return field(seededUser(), name);
    }

    protected void setAccount(String name, Object value) throws Exception {
        Object user = seededUser();
        Field f = user.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(user, value);
    }

    private Object seededUser() throws Exception {
        for (Object u : (List<?>) field(field(server, "store"), "users")) {
            if ("demo".equals(field(u, "loginName"))) {
                return u;
            }
        }
        throw new AssertionError("no seeded account demo");
    }

    /** A private field of an object of the stand-in server, read by reflection. */
    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** What a signed protocol's listener heard. */
    public static class Heard implements ProtocolBaseSignWithCache1.IProtocolListener {
        public Integer code;
        public String msg;
        public boolean succeeded;

        @Override
        public void onSuccess(int state, String msg, String response) {
            code = state;
            this.msg = msg;
            succeeded = true;
        }

        @Override
        public void onFailure(int state, boolean cache, String msg) {
            code = state;
            this.msg = msg;
        }
    }
}
