package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.manager.UserManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalog screens behind the home page's tags: opened through the app's own routes, read as a person sees them. */
public abstract class CatalogTestBase extends AppTestBase {

    /** Runs a route (an ActivityUtils launcher) from a running screen and opens the screen it starts. */
    protected <T extends Activity> T open(Class<T> expected, Consumer<Activity> route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(host);
        return launch(expected, next(host, expected));
    }

    /** The program's start: launcher screen, first-start agreement, then the main screen on its home page. */
    protected MainActivity openHome() throws Exception {
        // process-wide state an earlier test's application left behind
        Field user = UserManager.class.getDeclaredField("sInstance");
        user.setAccessible(true);
        user.set(null, null);
        Field receiver = HuiWanApplication.class.getDeclaredField("installReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_server_protocol_agree).performClick();
        settle();
        return launch(MainActivity.class, next(welcome, MainActivity.class));
    }

    /** The next screen the activity started, which must be of the given class. */
    protected static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    protected static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.action_bar_title_tv)).getText().toString();
    }

    /** The page the pager shows now (the view of its current fragment). */
    protected static View page(ViewPager pager) {
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()); // the fragment it already holds
        return ((Fragment) item).getView();
    }

    /** The first list inside the view. */
    protected static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view shows all these texts (once the server's answers have arrived). */
    protected void assertShows(View v, String... expected) {
        eventually(() -> {
            List<String> shown = texts(v);
            for (String e : expected) {
                if (!shown.contains(e)) {
                    throw new AssertionError("\"" + e + "\" is not shown; shown: " + shown);
                }
            }
        });
    }

    /** The list holds this many rows (adapter items, header and footer included). */
    protected void assertRows(RecyclerView list, int expected) {
        eventually(() -> assertEquals(expected, count(list)));
    }

    protected void assertToast(String expected) {
        eventually(() -> assertEquals(expected, ShadowToast.getTextOfLatestToast()));
    }

    /** Checks again after letting the app and the server work a little more, a few times. */
    private void eventually(Runnable check) {
        for (int i = 0; ; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 8) {
                    throw e;
                }
                settle();
            }
        }
    }

    /** Every text shown in the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The shown view whose text is exactly the given one. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (its nearest clickable ancestor takes the tap). */
    protected void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("\"" + text + "\" is not shown", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Rows the list holds (adapter items, header and footer included). */
    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end as a finger would, then lets the server answer. */
    protected void scrollDown(RecyclerView list) {
        list.scrollBy(0, 20000);
        settle();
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
}
