package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: the earn-points hub from the home page's "赚金" tag. */
@RunWith(YiwanTestRunner.class)
public class HubTest extends PointsTestBase {

    @Test
    public void hubShowsPointsAndSignsIn() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        assertShows(hub, "500", "本月已签到0天");
        System.out.println(texts(hub.getWindow().getDecorView()));
        click(hub, R.id.layout_mine_sign);
        System.out.println(texts(hub.getWindow().getDecorView()));
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
