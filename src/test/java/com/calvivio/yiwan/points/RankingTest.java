/*
 * Covers the points ranking opened from the hub and the rules page opened from the user centre.
 * The ranking test worships the champion once and checks that the reward lands. It then checks
 * that a second worship on the same day adds nothing. Last it switches to the weekly board, whose
 * order and totals differ from the all-time board.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.make_money.JiFenGuiZeActivity;
import com.calvivio.yiwan.activities.make_money.JiFenRankingActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The points ranking from the hub ("积分土豪") with its worship and weekly board, and the points rules from the user centre. */
@RunWith(YiwanTestRunner.class)
public class RankingTest extends PointsTestBase {

    @Test
    public void worshipTheTopPlayerOnceADay() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        click(hub, R.id.layout_mine_ranking_item);
        JiFenRankingActivity ranking = open(hub, JiFenRankingActivity.class);
        assertShows(ranking, "积分大亨", "98000", "签到达人", "任务狂人", "演示玩家", "500");
        View first = ranking.findViewById(R.id.btn_mo_bai_first);
        // getGlobalVisibleRect returns false when the view has no visible area, so a layout that
        // squeezes the button out fails here.
        assertTrue("the champion's 膜拜 takes no room", first.getGlobalVisibleRect(new Rect()));
        first.performClick();
        settle();
        // The left button's plain reward skips the video: 500 + 500 = 1000 points.
        click(ShadowDialog.getLatestDialog(), R.id.btn_video_left); // 积分 +500, no video
        assertToast("领取成功，积分+500");
        assertTrue(first.isSelected());
        assertEquals(1000, score());
        // The button stays selected, and the score must still be 1000 after this second click.
        first.performClick(); // worshipped today: nothing more
        settle();
        assertEquals(1000, score());

        click(ranking, R.id.rank_weekly_tab); // the points earned this week
        assertShows(ranking, "任务狂人", "4200", "积分大亨", "3500", "签到达人", "700", "演示玩家", "500");
        // Once the weekly tab shows, the champion's all-time total must no longer appear anywhere
        // on the screen.
        assertFalse(texts(ranking.getWindow().getDecorView()).contains("98000"));
    }

    @Test
    public void rulesOpenFromTheUserCentre() {
        JiFenGuiZeActivity rules = fromCentre(R.id.user_center_score_bottom_rules_layout, JiFenGuiZeActivity.class);
        assertEquals("积分规则", title(rules));
        assertShows(rules, "一、如何获得积分", "二、积分的使用");
    }
}
