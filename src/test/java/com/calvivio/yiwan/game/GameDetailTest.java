package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.GameContentWelfareFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.Server;

/** A game's detail from a home-page row, with its tabs, gallery, recommendations and top comments. */
@RunWith(YiwanTestRunner.class)
public class GameDetailTest extends GameTestBase {

    @Test
    public void homeRowOpensTheDetailWithItsTabsAndContent() {
        GameContentFragmentActivity detail = openDetail(startMain());
        View tabs = detail.findViewById(R.id.tabscoller);
        assertEquals(Arrays.asList("详情", "福利", "评论", "礼包", "开服"), texts(tabs));
        assertEquals("星河传说", text(detail, R.id.game_detail_name));

        View page = detail.findViewById(R.id.rl_all);
        settleUntil(() -> texts(page).contains("画面很精美，福利也多！"));
        List<String> seen = texts(page);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("《星河传说》是一款由弈玩独家代理的游戏。\n玩法丰富，欢迎下载体验。",
                "精彩推荐", "画面很精美，福利也多！")));
        // the gallery holds the game's three screenshots, the recommendations four games
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.viewpager_game_detailed_gallery)).getChildCount());
        assertEquals(4, ((ViewGroup) page.findViewById(R.id.game_detail_recomend_game_container)).getChildCount());
    }

    /** Opened from a download-manager row (no has_rebate), the detail adds its 福利 page from the server's answer, and again from the cache. */
    @Test
    public void detailOpenedAgainInsertsItsWelfarePage() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.download_manager_action);
        DownloadManagerActivity manager = open(main, DownloadManagerActivity.class);
        ViewGroup strip = manager.findViewById(R.id.rv_mamger_recommend);
        settleUntil(() -> strip.getChildCount() > 1);
        // the list is drawn at random from the games with welfare; its first game, after the ad, is taken
        View recommended = strip.getChildAt(1);
        String name = texts(recommended).get(0);
        int port = Integer.getInteger("yiwan.server.port", 18080);
        server.stop(); // the download fails, so its row stays in the list
        recommended.findViewById(R.id.down_bt).performClick();
        settle();
        tap(shownDialog().getWindow().getDecorView(), "继续下载"); // on mobile data
        RecyclerView downloading = manager.findViewById(R.id.rv_download_downloading);
        assertShows(downloading, name, "下载失败");
        server = Server.start(port);
        for (int open = 0; open < 2; open++) {
            downloading.getChildAt(0).findViewById(R.id.download_managet_item_iv_icon).performClick();
            GameContentFragmentActivity detail = open(manager, GameContentFragmentActivity.class);
            settle();
            assertEquals(Arrays.asList("详情", "福利", "评论", "礼包", "开服"), texts(detail.findViewById(R.id.tabscoller)));
            tab(detail, "福利");
            View page = fragment(detail, GameContentWelfareFragment.class).getView();
            assertShows(page, "游戏福利", "单日充值100元返10%");
            // the welfare page lies second in the pager, at the 福利 tab's place
            assertEquals(detail.findViewById(R.id.view_pager).getWidth(), page.getLeft());
            detail.onBackPressed();
        }
    }

    /** A cpType 24 game has no 礼包 and 开服 tabs. */
    @Test
    public void cpType24DropsGiftAndServerTabs() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, JsonObject> games = (Map<String, JsonObject>) field(field(server, "store"), "games");
        games.get("1001").addProperty("cpType", 24);
        GameContentFragmentActivity detail = openDetail(startMain());
        settle();
        assertEquals(Arrays.asList("详情", "福利", "评论"), texts(detail.findViewById(R.id.tabscoller)));
    }
}
