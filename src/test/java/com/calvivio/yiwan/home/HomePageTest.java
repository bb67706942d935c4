/*
 * Starts the main screen and scrolls the home list from end to end. It checks the shortcut tags,
 * the notice and headline texts, the section titles, and that the 刚好遇见你 feed keeps loading pages
 * until the server has no more. The second test removes one ad from banner group 79 in the fake
 * server's data before startup. It checks that the VIP, hot and MOD sections still appear.
 */
package com.calvivio.yiwan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.fragment.HomeFragment;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The home tab shows the server's sections, headlines, notices and the paged "刚好遇见你" feed. */
@RunWith(YiwanTestRunner.class)
public class HomePageTest extends HomeTestBase {

    @Test
    public void homeTabShowsSectionsAndPagesTheFeed() {
        MainActivity main = startMain();
        String hint = ((TextView) main.findViewById(R.id.tv_main_activity_search)).getHint().toString();
        // The hint is one of three game names, so any of them is accepted.
        assertTrue(hint, Arrays.asList("星河传说", "三国策略版", "仙侠问道").contains(hint));

        View home = fragment(main, HomeFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The asserts below use the texts gathered while scrolling the whole list, not only what
        // is bound at the end.
        Set<String> seen = scrollThrough(list);

        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("MOD", "变态", "送首充", "资源应用", "网游", "开服", "新游", "赚金")));
        assertTrue(seen.contains("玩家1***8 申请了 《星河传说》 30元返利！"));
        assertTrue(seen.contains("星河传说福利太好了，一上线就送VIP！"));
        for (String title : new String[] {"精彩推荐", "最新上架", "满VIP版游戏", "你肯定喜欢玩", "热门变态", "精品MOD", "刚好遇见你"}) {
            assertTrue(title + " missing in " + seen, seen.contains(title));
        }
        // first page of the feed ends at 机甲纪元 (15 games), the next pages bring 荒野猎人 ... 方块大陆
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("足球经理", "机甲纪元", "荒野猎人", "疾风赛道", "方块大陆")));
        // After the last page the toast reads 没有更多数据, which differs from the footer text in
        // HomeListRulesTest.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // a row of the feed opens the game's detail screen
        ViewGroup row = (ViewGroup) list.getChildAt(list.getChildCount() - 2);
        row.findViewById(R.id.item_layout).performClick();
        assertFalse(open(main, GameContentFragmentActivity.class).isFinishing());
    }

    @Test
    public void theVipAndHotSectionsShowWhenTheSecondGalleryHasOneAd() throws Exception {
        // The store is edited before startMain, so the first home load already sees one ad fewer.
        JsonObject data = (JsonObject) field(field(server, "store"), "data");
        data.getAsJsonObject("banners").getAsJsonArray("79").remove(1);
        MainActivity main = startMain();
        Set<String> seen = scrollThrough(fragment(main, HomeFragment.class).getView().findViewById(R.id.recycler_view));
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("满VIP版游戏", "热门变态", "精品MOD")));
    }
}
