package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.MobInnerActivity;
import com.calvivio.yiwan.activities.hometag.OnlineActivity;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.ledong.lib.leto.Leto;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/** Job: the mini-game centre and mini games from the online games' featured page; a tag list of games by its route. */
@RunWith(YiwanTestRunner.class)
public class MiniGameTest extends MessageTestBase {

    @Test
    public void miniGamesOpenThroughLetoAndTagListsByRoute() throws Exception {
        MainActivity main = startMain();
        ActivityUtils.startOnlineActivity(main); // the home tab's 网游 entry
        OnlineActivity online = open(main, OnlineActivity.class);
        ViewPager pager = online.findViewById(R.id.view_pager);
        RecyclerView featured = find(pager, RecyclerView.class);
        settleUntil(() -> count(featured) > 1);
        featured.scrollToPosition(count(featured) - 1);
        settle();
        int before = Leto.getInstance().opened().size();
        tap(featured, "跳一跳");
        tap(featured, "更多");
        List<String> opened = Leto.getInstance().opened();
        assertEquals(Arrays.asList("m1", Leto.GAME_CENTER), opened.subList(before, opened.size()));

        // a page route naming the tag list: its title and its games
        ActivityUtils.startAnyActivity(main, MobInnerActivity.class.getName(), "{\"game_type\":52,\"game_type_name\":\"修改版精选\"}");
        MobInnerActivity tagList = open(main, MobInnerActivity.class);
        assertEquals("修改版精选", title(tagList));
        RecyclerView games = tagList.findViewById(R.id.rv_game);
        assertRows(games, 7 + 1); // the seven games of tag 52 and the footer
    }
}
