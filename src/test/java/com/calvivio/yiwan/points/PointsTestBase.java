package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.widget.HomeFragmentTagLayout;

import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** From the program's start to the points, Y-coin, coupon and rebate screens, tapped as a person would. */
abstract class PointsTestBase extends AppTestBase {

    /** The home page's "赚金" tag, then the earn-points hub it opens. */
    protected MyMoneyInfoActivity openHub(MainActivity main) {
        View tags = find(main.getWindow().getDecorView(), HomeFragmentTagLayout.class);
        assertNotNull("the home page shows no tags", tags);
        tap(tags, "赚金");
        return open(main, MyMoneyInfoActivity.class);
    }

    /** The user centre (from the main screen's avatar), then the screen one of its entries opens. */
    protected <T extends Activity> T fromCentre(int entry, Class<T> expected) {
        UserCenterActivity centre = openUserCenter(startMain());
        centre.findViewById(entry).performClick();
        return open(centre, expected);
    }

    /** Taps the clickable view that holds the given text. */
    protected void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("\"" + text + "\" is not shown; shown: " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view shows all these texts (once the server's answers have arrived). */
    protected void assertShows(View v, String... expected) {
        List<String> want = Arrays.asList(expected);
        settleUntil(() -> texts(v).containsAll(want));
        List<String> shown = texts(v);
        for (String e : expected) {
            if (!shown.contains(e)) {
                throw new AssertionError("\"" + e + "\" is not shown; shown: " + shown);
            }
        }
    }

    protected void assertShows(Activity a, String... expected) {
        assertShows(a.getWindow().getDecorView(), expected);
    }

    protected static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** The seeded account's points on the stand-in server. */
    protected int score() throws Exception {
        return (Integer) account("score");
    }
}
