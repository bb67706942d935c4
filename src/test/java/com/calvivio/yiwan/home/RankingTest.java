/*
 * Drives the ranking tab of the main screen through its four charts. It checks that a chart pages
 * in the rest of its games and that a chart row opens the game's detail screen. It also checks
 * that the chosen chart is still shown after the main activity pauses and resumes. Each chart is a
 * child fragment of RankingMainFragment, and shownChart reads the list of whichever one is not
 * hidden, so every tag click needs settle before the list is read. Paging goes through
 * HomeTestBase.scrollThrough, which keeps scrolling until the list has stopped moving three times
 * in a row.
 */
package com.calvivio.yiwan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.fragment.RankingMainFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 排行 tab shows four charts from the server; a chart pages in the rest of its games. */
@RunWith(YiwanTestRunner.class)
public class RankingTest extends HomeTestBase {

    @Test
    public void rankingTabShowsChartsAndPages() {
        MainActivity main = startMain();
        click(main, R.id.rank_tab);
        // fragment() throws an AssertionError if the main screen holds no RankingMainFragment, so
        // a tab click that attached nothing fails here with a clear message.
        RankingMainFragment ranking = fragment(main, RankingMainFragment.class);

        // 人气榜: the first three on the podium, the rest numbered from 4
        RecyclerView list = shownChart(ranking);
        // containsAll checks membership only, so the order of the texts on screen does not matter;
        // "4" is the number of the first row below the podium.
        List<String> top = texts(list);
        assertTrue(top.toString(), top.containsAll(Arrays.asList("星河传说", "剑影江湖", "萌宠消消乐", "4", "三国策略版")));
        // the first page holds 30: three on the podium, 27 rows, plus the footer
        assertEquals(1 + 27 + 1, count(list));
        Set<String> seen = scrollThrough(list);
        // 32 games in all, 3 on the podium and 29 rows, plus the podium block and the footer give
        // 1 + 29 + 1 = 31, so the second page added games 31 and 32.
        assertEquals(1 + 29 + 1, count(list));
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("30", "火山探秘", "31", "秘境寻宝", "32", "方块大陆")));
        // The latest toast must be the end-of-data message, so scrolling asked for a page past the
        // last game.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // 变态榜 has its own games
        ranking.getView().findViewById(R.id.frag_rank_main_tag_xiugai).performClick();
        // The newly chosen chart must finish loading and be shown before shownChart looks for the
        // child fragment that is not hidden.
        settle();
        list = shownChart(ranking);
        top = texts(list);
        assertTrue(top.toString(), top.containsAll(Arrays.asList("星河传说", "剑影江湖", "三国策略版", "4", "仙侠问道", "5", "战机风暴")));

        // 修改榜 and 网游榜 too
        ranking.getView().findViewById(R.id.frag_rank_main_tag_biantai).performClick();
        settle();
        assertTrue(texts(shownChart(ranking)).containsAll(Arrays.asList("萌宠消消乐", "极速狂飙", "末日求生", "4", "模拟城市人生")));
        ranking.getView().findViewById(R.id.frag_rank_main_tag_wangyou).performClick();
        settle();
        list = shownChart(ranking);
        assertTrue(texts(list).containsAll(Arrays.asList("三国策略版", "仙侠问道", "棋牌大师", "4", "魔域传奇")));

        // a chart row opens the game's detail screen
        list.getChildAt(1).performClick();
        open(main, GameContentFragmentActivity.class);
    }

    @Test
    public void theChosenChartStaysAfterReturningToTheMainScreen() {
        // The controller is kept so that the test can drive pause and resume on the same
        // MainActivity, which is built from the intent that launching the app leads to.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, next(startApp(), MainActivity.class)).setup();
        settle();
        MainActivity main = controller.get();
        click(main, R.id.rank_tab);
        RankingMainFragment ranking = fragment(main, RankingMainFragment.class);
        ranking.getView().findViewById(R.id.frag_rank_main_tag_wangyou).performClick();
        settle();
        controller.pause().resume(); // a game's screen opened and closed again
        settle();
        // The chart shown after resume must still be the one picked before the pause.
        List<String> shown = texts(shownChart(ranking));
        assertTrue("网游榜 not shown: " + shown, shown.containsAll(Arrays.asList("棋牌大师", "魔域传奇")));
        // The tag's selected state must agree with the chart that is shown.
        assertTrue(ranking.getView().findViewById(R.id.frag_rank_main_tag_wangyou).isSelected());
    }

    /**
     * Returns the list of the first child chart that is not hidden, taken as the chart on screen,
     * and throws if every chart is hidden or there are none.
     */
    private static RecyclerView shownChart(RankingMainFragment ranking) {
        for (Fragment f : ranking.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView().findViewById(R.id.frag_rank_single_xrecycleview);
            }
        }
        throw new AssertionError("no chart shown");
    }
}
