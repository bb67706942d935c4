/*
 * Opens screens that no menu leads to, through the two routes that name a screen by class. One
 * route is a push intent built from a JSON of extras, and the other is the web activity page's
 * callAnyPager bridge call. The tests check that each screen stays open and reads its extras. They
 * also check how the JSON values are turned into typed intent extras.
 */
package com.calvivio.yiwan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.RankingActivity;
import com.calvivio.yiwan.activities.classify.ClassHomeInsideActivity;
import com.calvivio.yiwan.activities.classify.home.HomeGameRoomClassifyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: screens no menu opens, reached by the page name a push or an activity page gives. */
@RunWith(YiwanTestRunner.class)
public class OrphanRouteTest extends ActivityAreaTestBase {

    /**
     * Four charts as a JSON array string. The push stores the whole string under one extra, and
     * the chart screen reads the list from it.
     */
    private static final String CHARTS = "[{\"navigationId\":41,\"navigationTitle\":\"网游榜\"},"
            + "{\"navigationId\":45,\"navigationTitle\":\"人气榜\"},{\"navigationId\":43,\"navigationTitle\":\"变态榜\"},"
            + "{\"navigationId\":65,\"navigationTitle\":\"修改榜\"}]";

    @Test
    public void orphanScreensOpenByTheirRoutes() throws Exception {
        // a push naming the chart screen with its charts
        Intent charts = pushTo(RankingActivity.class,
                new JSONObject().put(RankingActivity.EXTRA_RANK_ACTIVITY_TITLE, CHARTS).toString());
        RankingActivity ranking = launch(RankingActivity.class, charts);
        // The first chart, id 41, gives the screen its title, and the third chart's title labels
        // the tab_new_swim_tv tab.
        assertEquals("网游榜", title(ranking));
        assertEquals("变态榜", text(ranking, R.id.tab_new_swim_tv));
        RecyclerView chart = ranking.findViewById(R.id.online_game_fragment_recycler_view);
        // Chart 41 holds 5 games, plus the footer: 6.
        assertEquals("5 games of chart 41 + footer", 6, count(chart));

        // the web activity page asking for a category page
        MainActivity main = openActivityTab();
        row((RecyclerView) main.findViewById(R.id.recyclerViewTop), "周年庆网页活动").performClick();
        ActivityDetailsActivity detail = open(main, ActivityDetailsActivity.class);
        WebView web = detail.findViewById(R.id.webView);
        ((ActivityDetailsActivity.GetVoucherCallBack) shadowOf(web).getJavascriptInterface("injectedObject"))
                .callAnyPager(ClassHomeInsideActivity.class.getName(), "{\"extra_title\":\"角色扮演\",\"extra_id\":\"1\"}");
        ClassHomeInsideActivity inside = open(detail, ClassHomeInsideActivity.class);
        // The screen not finishing shows that it accepted these extras.
        assertFalse(inside.isFinishing());
        assertEquals("角色扮演", text(inside, R.id.layout_home_title_head_name));

        // a push naming the game-room screen on its second tab
        Intent rooms = pushTo(HomeGameRoomClassifyActivity.class, "{\"extra_tab\":1,\"extra_pid\":0}");
        assertEquals(1, rooms.getIntExtra(HomeGameRoomClassifyActivity.EXTRA_TAB, 0));
        assertFalse(launch(HomeGameRoomClassifyActivity.class, rooms).isFinishing());
    }

    @Test
    public void chartScreenOpensByAPushWithoutItsChartTitles() throws Exception {
        // Only extra_tab is given, with no chart titles. The screen still stays open and selects
        // its first tab.
        RankingActivity ranking = launch(RankingActivity.class, pushTo(RankingActivity.class, "{\"extra_tab\":0}"));
        assertFalse(ranking.isFinishing());
        assertTrue(ranking.findViewById(R.id.tab_online_game_tv).isSelected());
        click(ranking, R.id.tab_new_swim_tv);
        // Tab selection is exclusive: selecting the second tab clears the first.
        assertTrue(ranking.findViewById(R.id.tab_new_swim_tv).isSelected());
        assertFalse(ranking.findViewById(R.id.tab_online_game_tv).isSelected());
    }

    @Test
    public void pageParamsBecomeTypedExtras() throws Exception {
        Intent intent = pushTo(HomeGameRoomClassifyActivity.class,
                "{\"extra_tab\":2,\"extra_id\":\"7\",\"big\":3000000000,\"rate\":1.5,\"flag\":\"true\",\"on\":false}");
        assertEquals(2, intent.getIntExtra("extra_tab", 0));
        assertEquals("7", intent.getStringExtra("extra_id"));
        assertEquals(3000000000L, intent.getLongExtra("big", 0));
        assertEquals(1.5, intent.getDoubleExtra("rate", 0), 0);
        assertTrue(intent.getBooleanExtra("flag", false));
        assertFalse(intent.getBooleanExtra("on", true));
        // The intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a context that is not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
