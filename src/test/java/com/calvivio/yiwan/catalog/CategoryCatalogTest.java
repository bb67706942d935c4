/*
 * Opens the category list, the column page, the game-room screen and the play guide through
 * ActivityUtils routes, including the route that names a screen by class. It checks how each
 * screen pages its games or turns its pages. The game-room test picks a room from the popup list
 * and follows the pager to the page it selects. The play guide needs its scroll driven frame by
 * frame before the page index is read.
 */
package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.classify.ClassHomeInsideActivity;
import com.calvivio.yiwan.activities.classify.ClassInsideActivity;
import com.calvivio.yiwan.activities.classify.home.HomeGameRoomClassifyActivity;
import com.calvivio.yiwan.activities.classify.home.HomePlayRaidersActivity;
import com.calvivio.yiwan.utils.ActivityUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Category lists, the game-room screen (reached through the app's page-by-name route) and the play guide. */
@RunWith(YiwanTestRunner.class)
public class CategoryCatalogTest extends CatalogTestBase {

    @Test
    public void categoryListPagesItsGames() {
        // Category 20 with no tag, titled 新游专区. The search item stays visible.
        ClassInsideActivity screen = open(ClassInsideActivity.class,
                a -> ActivityUtils.startClassInsideActivity(a, 20, "", "新游专区"));
        assertEquals("新游专区", title(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_search).getVisibility());
        RecyclerView games = screen.findViewById(R.id.list_view);
        assertShows(games, "仙踪奇缘", "剑舞长空");
        // The first page is 15 games + footer. The second adds 3: 18 + footer.
        assertPages(games, 15 + 1, 18 + 1);
        scrollDown(games);
        assertToast("没有更多数据了");
    }

    @Test
    public void columnPageOpenedByNamePagesItsGames() {
        // startAnyActivity takes a class name and a JSON object of extras, the same shape the
        // page-by-name link uses.
        ClassHomeInsideActivity screen = open(ClassHomeInsideActivity.class, a -> ActivityUtils.startAnyActivity(a,
                ClassHomeInsideActivity.class.getName(), "{\"extra_title\":\"新游专区\",\"extra_id\":\"20\"}"));
        assertEquals("新游专区", text(screen, R.id.layout_home_title_head_name));
        assertEquals(View.GONE, screen.findViewById(R.id.top_bar).getVisibility()); // the screen has its own head
        RecyclerView games = screen.findViewById(R.id.activity_class_home_inside_recyclerview);
        assertShows(games, "仙踪奇缘");
        // This screen pages by ten: 10 + footer, then 18 + footer.
        assertPages(games, 10 + 1, 18 + 1);
        scrollDown(games);
        assertToast("没有更多数据了");
    }

    @Test
    public void gameRoomOpensOnItsTabAndSwitchesRooms() {
        HomeGameRoomClassifyActivity screen = open(HomeGameRoomClassifyActivity.class, a -> ActivityUtils.startAnyActivity(a,
                HomeGameRoomClassifyActivity.class.getName(), "{\"extra_tab\":1}"));
        assertEquals("游戏厅", text(screen, R.id.layout_home_title_head_name));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem()); // 修改
        RecyclerView games = list(page(pager));
        assertShows(games, "极速狂飙");
        // The first page is ten games + footer. The second adds six: 16 + footer.
        assertPages(games, 10 + 1, 16 + 1);

        click(screen, R.id.activity_home_game_room_classify_one); // BT: its rooms drop down
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertShows(rooms.getContentView(), "角色扮演", "卡牌策略");
        tap(rooms.getContentView(), "卡牌策略");
        // Picking 卡牌策略 from the popup moves the pager to page 0, and that page lists the
        // card-strategy games.
        assertEquals(0, pager.getCurrentItem());
        assertShows(list(page(pager)), "三国策略版", "战机风暴");
    }

    @Test
    public void playGuideStepsThroughItsPages() {
        HomePlayRaidersActivity screen = open(HomePlayRaidersActivity.class,
                a -> ActivityUtils.startToHomePlayRaidersActivity(a, 0));
        ViewPager pager = screen.findViewById(R.id.play_raiders_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View next = screen.findViewById(R.id.play_raiders_next_btn);
        // The click starts a smooth scroll, so turn has to run it to its end before the page index
        // is read.
        next.performClick();
        turn(pager);
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        turn(pager);
        next.performClick();
        turn(pager);
        assertEquals(2, pager.getCurrentItem()); // the last page stays
        screen.findViewById(R.id.play_raiders_prev_btn).performClick();
        turn(pager);
        assertEquals(1, pager.getCurrentItem());

        // a position counted from the end (the recharge screen opens the last guide with -1)
        HomePlayRaidersActivity last = open(HomePlayRaidersActivity.class,
                a -> ActivityUtils.startToHomePlayRaidersActivity(a, -1));
        assertEquals(2, ((ViewPager) last.findViewById(R.id.play_raiders_viewpager)).getCurrentItem());
    }

    /** Lets a page turn run to its end: frames pass, each one drawing the pager's scroll a step further. */
    private void turn(ViewPager pager) {
        // 40 frames of 16 ms is 640 ms of main-looper time. Each computeScroll moves the pager's
        // scroll one step, so the page turn can finish within the loop.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        settle();
    }
}
