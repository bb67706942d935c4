package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.AppTestBase;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The catalog screens behind the home page's tags: opened through the app's own routes, read as a person sees them. */
public abstract class CatalogTestBase extends AppTestBase {

    /** Runs a route (an ActivityUtils launcher) from a running screen and opens the screen it starts. */
    protected <T extends Activity> T open(Class<T> expected, Consumer<Activity> route) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(host);
        return open(host, expected);
    }

    /** The page the pager shows now (the view of its current fragment). */
    protected static View page(ViewPager pager) {
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()); // the fragment it already holds
        return ((Fragment) item).getView();
    }

    /** The first list inside the view. */
    protected static RecyclerView list(View root) {
        return find(root, RecyclerView.class);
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
}
