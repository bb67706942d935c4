/*
 * Checks the 资源应用 home tag, whose two pager tabs show a tool wall and app collections, and the
 * lists they lead to: 新鲜出炉 for new apps, 应用集 for collections, and one collection's detail. Each
 * test opens its screen through the matching ActivityUtils starter, checks the title and the first
 * rows, and then scrolls to load more. In the paging counts, the first page holds 15 items and the
 * second brings the total to 17. When the last page is passed, the list shows 没有更多数据了.
 */
package com.calvivio.yiwan.catalog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.hometag.AppSetsActivity;
import com.calvivio.yiwan.activities.hometag.AppSetsDetailActivity;
import com.calvivio.yiwan.activities.hometag.NewAppsActivity;
import com.calvivio.yiwan.activities.hometag.ResourceAppActivity;
import com.calvivio.yiwan.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 资源应用 (home tag): tools and app collections, and the lists they lead to. */
@RunWith(YiwanTestRunner.class)
public class ResourceAppTest extends CatalogTestBase {

    @Test
    public void resourceAppsShowToolsThenCollectionsAndACollectionsApps() {
        ResourceAppActivity screen = open(ResourceAppActivity.class, ActivityUtils::startResourceAppActivity);
        assertEquals("资源应用", title(screen));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        RecyclerView tools = list(page(pager));
        assertShows(tools, "新鲜出炉", "截图小工具", "弈玩加速器");
        // With one header above and one footer below, the tool list goes from 17 rows to 19 after
        // the second page adds 2 more tools.
        assertPages(tools, 1 + 15 + 1, 1 + 17 + 1); // header, first page of the tool wall, footer

        // The collections tab moves the pager to item 1, so the next page(pager) call reads the
        // collections list and not the tools.
        click(screen, R.id.special_tab);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView sets = list(page(pager));
        assertShows(sets, "游戏必备工具", "热门游戏合集");
        // The collections page has no header, so its count is 15 collections plus the footer.
        assertRows(sets, 15 + 1);
        tap(sets, "游戏必备工具");
        // The intent for the detail screen is kept here and only launched after the scroll, so the
        // collections list can still be paged first.
        Intent detail = next(screen, AppSetsDetailActivity.class);
        scrollDown(sets);
        assertRows(sets, 17 + 1);

        AppSetsDetailActivity apps = launch(AppSetsDetailActivity.class, detail);
        assertEquals("游戏必备工具", title(apps));
        assertShows(apps.findViewById(R.id.rv_sets_detail), "提升游戏体验的小工具", "弈玩加速器", "截图小工具");
    }

    @Test
    public void newAppsPageToTheirEnd() {
        NewAppsActivity screen = open(NewAppsActivity.class, ActivityUtils::startNewAppsActivity);
        assertEquals("新鲜出炉", title(screen));
        RecyclerView apps = screen.findViewById(R.id.new_apps_recyclerview);
        assertShows(apps, "截图小工具", "弈玩加速器");
        // There is no header here: 15 apps plus the footer, then 17 plus the footer once the
        // second page arrives.
        assertPages(apps, 15 + 1, 17 + 1);
        // A further scroll past the 17th app finds nothing more, and the footer then shows the end
        // text.
        scrollDown(apps);
        assertShows(apps, "没有更多数据了");
    }

    @Test
    public void appCollectionsPageToTheirEnd() {
        AppSetsActivity screen = open(AppSetsActivity.class, ActivityUtils::startAppSetsActivity);
        assertEquals("应用集", title(screen));
        RecyclerView sets = screen.findViewById(R.id.rv_sets);
        assertShows(sets, "游戏必备工具", "弈玩加速器");
        assertPages(sets, 15 + 1, 17 + 1);
        scrollDown(sets);
        assertShows(sets, "没有更多数据了");
    }
}
