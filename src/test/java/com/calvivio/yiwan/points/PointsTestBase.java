package com.calvivio.yiwan.points;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.widget.HomeFragmentTagLayout;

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

    protected void assertShows(Activity a, String... expected) {
        assertShows(a.getWindow().getDecorView(), expected);
    }

    /** The seeded account's points on the stand-in server. */
    protected int score() throws Exception {
        return (Integer) account("score");
    }
}
