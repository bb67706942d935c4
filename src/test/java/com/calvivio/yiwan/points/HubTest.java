/*
 * Checks what the earn-points hub shows in two cases. Logged in, it shows the balance, the sign
 * count, its entries and the task sections, hides the login strip, and its video entry opens the
 * reward dialog. Logged out, both the login strip and the ranking entry lead to the login screen.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.dialog.DialogVideoReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The earn-points hub from the home page's "赚金" tag. */
@RunWith(YiwanTestRunner.class)
public class HubTest extends PointsTestBase {

    @Test
    public void hubShowsMyPointsAndItsEntries() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        assertShows(hub, "500", "本月已签到0天", "恭喜玩家1***8赚到啦！获得100积分", "试玩赚积分", "跳一跳", "12万人在玩",
                "日常任务", "新手任务", "成就任务");
        // Logged in, the login strip must be GONE, so it takes no room in the layout, not merely
        // be covered.
        assertEquals(View.GONE, hub.findViewById(R.id.layout_login).getVisibility());
        click(hub, R.id.layout_mine_video_item);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogVideoReward);
    }

    @Test
    public void loggedOutTheHubAsksForALogin() {
        MyMoneyInfoActivity hub = openHub(startMain());
        assertShows(hub, "登录赚积分", "试玩赚积分", "跳一跳", "恭喜玩家1***8赚到啦！获得100积分");
        click(hub, R.id.layout_login);
        next(hub, LoginActivity.class);
        // The ranking entry also needs an account, so without a login it too must start the login
        // screen.
        click(hub, R.id.layout_mine_ranking_item);
        next(hub, LoginActivity.class);
    }
}
