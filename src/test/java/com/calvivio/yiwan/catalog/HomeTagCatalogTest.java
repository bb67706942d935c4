/*
 * Opens the game catalogs behind the home page's tags. One is reached by tapping a tag on the main
 * screen and the others through ActivityUtils routes. The tests check titles, tab lists, the
 * sections of the featured page, page sizes, the end-of-list toasts and the extras a game row
 * passes to its detail screen. The last test edits the screen's game list through its private
 * field to check how the date headings are rebound.
 */
package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.hometag.NewActivity;
import com.calvivio.yiwan.activities.hometag.OnlineActivity;
import com.calvivio.yiwan.activities.hometag.ShouChongActivity;
import com.calvivio.yiwan.activities.hometag.XiuGaiActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.HomeFragmentTagLayout;
import com.calvivio.yiwan.widget.ScrollTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The game catalogs the home page's tags open: MOD, 网游, 送首充, 新游. */
@RunWith(YiwanTestRunner.class)
public class HomeTagCatalogTest extends CatalogTestBase {

    @Test
    public void modTagShowsFeaturedPageAndPagesATagTab() throws Exception {
        MainActivity main = startMain();
        // The tag row is found by its type anywhere in the window's view tree.
        View tags = find(main.getWindow().getDecorView(), HomeFragmentTagLayout.class);
        assertNotNull("the home page shows no tags", tags);
        tap(tags, "MOD");
        XiuGaiActivity screen = open(main, XiuGaiActivity.class);
        assertEquals("MOD版", title(screen));
        ScrollTabLayout tabs = screen.findViewById(R.id.home_class_tab);
        assertEquals(Arrays.asList("精选", "动作冒险", "休闲益智"), tabs.getmTitles());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The featured page mixes section headings with games.
        assertShows(page(pager), "满V推荐", "角色扮演", "星河传说");

        tap(tabs, "动作冒险");
        assertEquals(1, pager.getCurrentItem());
        RecyclerView games = list(page(pager));
        assertShows(games, "极速狂飙", "末日求生");
        assertPages(games, 10 + 1, 16 + 1); // a page of ten, then the footer
        scrollDown(games);
        // The second page ends the list, so a further scroll only shows the toast.
        assertToast("没有更多数据了");
    }

    @Test
    public void onlineGamesShowMiniGamesAndPageTheirTabs() {
        OnlineActivity screen = open(OnlineActivity.class, ActivityUtils::startOnlineActivity);
        assertEquals("网游", title(screen));
        ScrollTabLayout tabs = screen.findViewById(R.id.tab_jx_categeory);
        assertEquals(Arrays.asList("精选", "热门网游", "折扣专区"), tabs.getmTitles());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        RecyclerView featured = list(page(pager));
        assertShows(featured, "热门网游", "星河传说");
        // The mini-games section is at the bottom of the featured list, so it is laid out only
        // after scrolling there.
        featured.scrollToPosition(count(featured) - 1);
        settle();
        assertShows(featured, "小游戏", "跳一跳", "12万人在玩");

        tap(tabs, "热门网游");
        RecyclerView games = list(page(pager));
        assertShows(games, "三国策略版");
        assertPages(games, 10 + 1, 18 + 1);

        tap(tabs, "折扣专区");
        RecyclerView discounted = list(page(pager));
        assertShows(discounted, "萌宠消消乐", "0.5 折");
        assertFalse(texts(discounted).contains("足球经理")); // in the tab, but sold at full price
    }

    @Test
    public void firstChargeGamesPageAndOpenDetailWithCoupons() {
        ShouChongActivity screen = open(ShouChongActivity.class, ActivityUtils::startShouChongActivity);
        assertEquals("送首充", title(screen));
        RecyclerView games = screen.findViewById(R.id.recycler_view);
        assertShows(games, "星河传说", "￥ 30", "共51张");
        // The first page is 15 + footer. The second adds a single game: 16 + footer.
        assertPages(games, 15 + 1, 16 + 1);
        scrollDown(games);
        // This screen's end-of-list toast lacks the trailing 了.
        assertToast("没有更多数据");

        // This scrolls back to the top so that the first game's row is laid out before it is
        // tapped.
        games.scrollToPosition(0);
        settle();
        tap(games, "星河传说");
        Intent detail = next(screen, GameContentFragmentActivity.class);
        assertEquals("1001", detail.getStringExtra("gameId"));
        // A game opened from this screen asks its detail screen to show coupons.
        assertTrue(detail.getBooleanExtra("show_coupon", false));
    }

    @Test
    public void newGamesShowWeeklyHotsAndPageNewestFirst() {
        NewActivity screen = open(NewActivity.class, ActivityUtils::startNewActivity);
        assertEquals("新游", title(screen));
        RecyclerView games = screen.findViewById(R.id.recyclerView);
        assertShows(games, "本周热门", "星河传说", "模拟城市人生", "2020-09-17");
        // Pages of 15: 1 + 15 + 1 first, then 1 + 30 + 1 once the second page arrives.
        assertPages(games, 1 + 15 + 1, 1 + 30 + 1); // header, first page, footer
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newGamesDateHeadersFollowTheListAsItIsAfterARefresh() throws Exception {
        NewActivity screen = open(NewActivity.class, ActivityUtils::startNewActivity);
        RecyclerView games = screen.findViewById(R.id.recyclerView);
        assertShows(games, "2020-09-17", "2020-08-15");
        // the list comes again with the first two games on one day
        ArrayList<BaseGameInfoBean> list = (ArrayList<BaseGameInfoBean>) field(screen, "gameList");
        list.get(1).createTime = list.get(0).createTime;
        games.getAdapter().notifyDataSetChanged();
        settle();
        // Position 0 is the weekly-hot header, so position 2 is the second game. It now shares the
        // first game's day, so its date heading is hidden.
        View second = games.findViewHolderForAdapterPosition(2).itemView; // after the weekly-hot header
        assertEquals(View.GONE, second.findViewById(R.id.adapter_new_game_m_layout_date).getVisibility());
    }
}
