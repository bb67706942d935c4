/*
 * Checks the rules the catalog screens rely on. A catalog type and a start tab choose a screen's
 * title, tabs and first page. A category id and tag narrow a list. A failed load offers a retry
 * that loads again. The tab parsers and MobTitleBean read server JSON in fixed ways. Screens open
 * through ActivityUtils routes, with the same mock server for every test. The retry test stops and
 * restarts that server, and restarts it before each retry tap.
 */
package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.classify.ClassInsideActivity;
import com.calvivio.yiwan.activities.hometag.XiuGaiActivity;
import com.calvivio.yiwan.bean.MobTitleBean;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTagGameTabsGet;
import com.calvivio.yiwan.protocol.get.ProtocolHomeTagOnlineGameTabsGet;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.widget.ScrollTabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the catalog screens rest on: catalog types, category filters, failed loads, tab parsing. */
@RunWith(YiwanTestRunner.class)
public class CatalogRulesTest extends CatalogTestBase {

    @Test
    public void catalogTypeNamesTheScreenPicksItsTabsAndStartTab() {
        // Route arguments 5 and 1: catalog type 5, titled 变态版, opens on tab 1, so the pager starts
        // on item 1.
        XiuGaiActivity bt = open(XiuGaiActivity.class, a -> ActivityUtils.startXiuGaiActivity(a, 5, 1));
        assertEquals("变态版", title(bt));
        assertEquals(Arrays.asList("精选", "角色扮演", "卡牌策略"), ((ScrollTabLayout) bt.findViewById(R.id.home_class_tab)).getmTitles());
        ViewPager pager = bt.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertShows(list(page(pager)), "星河传说", "剑影江湖");

        // Type 8 has a single tab named after the catalog. Its one page holds 2 games plus the
        // footer.
        XiuGaiActivity gm = open(XiuGaiActivity.class, a -> ActivityUtils.startXiuGaiActivity(a, 8, 0));
        assertEquals("GM版", title(gm));
        assertEquals(Arrays.asList("GM版"), ((ScrollTabLayout) gm.findViewById(R.id.home_class_tab)).getmTitles());
        RecyclerView games = list(page((ViewPager) gm.findViewById(R.id.view_pager)));
        assertShows(games, "末日求生", "战机风暴");
        assertRows(games, 2 + 1);

        assertEquals("满V版", title(open(XiuGaiActivity.class, a -> ActivityUtils.startXiuGaiActivity(a, 9, 0))));
    }

    @Test
    public void categoryTagNarrowsTheListAndAnEmptyCategorySaysSo() {
        // Category 18 filtered by the tag "仙侠".
        ClassInsideActivity xianxia = open(ClassInsideActivity.class,
                a -> ActivityUtils.startClassInsideActivity(a, 18, "仙侠", "仙侠"));
        RecyclerView games = xianxia.findViewById(R.id.list_view);
        assertShows(games, "仙侠问道");
        assertRows(games, 1 + 1); // of the two role-play games, the one whose name or intro names the tag

        // Id 999 with an empty tag yields no games, and the content area shows the empty-state
        // text.
        ClassInsideActivity empty = open(ClassInsideActivity.class,
                a -> ActivityUtils.startClassInsideActivity(a, 999, "", "空分类"));
        assertShows(empty.findViewById(R.id.content_layout), "这里什么也没有~");
    }

    @Test
    public void failedLoadsOfferARetryThatLoadsAgain() throws Exception {
        // The server is stopped before the screen opens, so the tab request fails and no tabs are
        // set.
        server.stop();
        XiuGaiActivity screen = open(XiuGaiActivity.class, a -> ActivityUtils.startXiuGaiActivity(a, 6, 2));
        ScrollTabLayout tabs = screen.findViewById(R.id.home_class_tab);
        assertTrue(tabs.getmTitles().isEmpty());
        // The server must be up again before the retry tap, or the retry would fail the same way.
        startServer();
        click(screen, R.id.loadFailRetryTextId);
        assertEquals(Arrays.asList("精选", "动作冒险", "休闲益智"), tabs.getmTitles());

        // a next page that fails leaves a retry row under the list
        ViewPager pager = screen.findViewById(R.id.view_pager);
        tap(tabs, "动作冒险");
        RecyclerView games = list(page(pager));
        assertRows(games, 10 + 1);
        // The stop comes after the first page has loaded (10 + footer), so only the next-page
        // request fails.
        server.stop();
        scrollDown(games);
        // This brings the footer row on screen, where the failure text is shown.
        games.scrollToPosition(count(games) - 1);
        settle();
        assertShows(games, "加载失败，点击重试");
        startServer();
        tap(games, "加载失败，点击重试");
        // After the retry the second page adds 6 games: 16 + footer.
        assertRows(games, 16 + 1);
    }

    @Test
    public void tabListsAndTitleRowsParseAsTheScreensReadThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The online-game tab parser stores is_discount under the key "isDiscount".
        ProtocolHomeTagOnlineGameTabsGet online = new ProtocolHomeTagOnlineGameTabsGet(app, null);
        assertTrue(online.parseSuccessData("[{\"id\":\"0\",\"name\":\"精选\",\"is_discount\":\"0\"},"
                + "{\"id\":\"202\",\"name\":\"折扣专区\",\"is_discount\":\"1\"}]"));
        assertEquals("折扣专区", online.mTabDataList.get(1).get("name"));
        assertEquals("1", online.mTabDataList.get(1).get("isDiscount"));
        // A JSON object where an array is expected is rejected.
        assertFalse(online.parseSuccessData("{\"id\":\"0\"}"));

        ProtocolHomeTagGameTabsGet tabs = new ProtocolHomeTagGameTabsGet(app, 6, null);
        assertTrue(tabs.parseSuccessData("[{\"id\":\"0\",\"name\":\"精选\"},{\"id\":\"601\",\"name\":\"动作冒险\"}]"));
        assertEquals("601", tabs.mTabDataList.get(1).get("id"));
        assertFalse(tabs.parseSuccessData("not json"));
        assertEquals(2, tabs.mTabDataList.size()); // a failed parse keeps the tabs it had

        JSONArray seven = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            seven.put(new JSONObject().put("id", "50" + i).put("name", "分类" + i));
        }
        // From seven entries, 501 to 507, and the argument 4, the bean keeps six ids, 501 to 506,
        // in their source order. 507 is dropped.
        MobTitleBean titles = new MobTitleBean(seven, 4);
        assertEquals(new ArrayList<>(Arrays.asList("501", "502", "503", "504", "505", "506")), new ArrayList<>(titles.mTitles.keySet()));
    }
}
