/*
 * Installs an older version of a game the server lists, then follows the user centre into My Games
 * and into Game Updates. In My Games the game appears and opens; in Game Updates it is offered as
 * an update. Downloading that update and installing the server's version empties the update list.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.GameUpdateActivity;
import com.calvivio.yiwan.activities.my.MyGameActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.view.DownloadProgressButton2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The installed games the portal knows, and the update the server offers for one of them. */
@RunWith(YiwanTestRunner.class)
public class MyGamesAndUpdatesTest extends DownloadTestBase {

    /**
     * The game is installed here at version 90 against the server's 100, and that gap is what puts
     * it in the update list.
     */
    private static final String XINGHE = "com.yiwan.demo.xinghe"; // 星河传说, version 100 on the server

    @Test
    public void installedGameOpensAndUpdates() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        install(XINGHE, 90);
        MainActivity main = startMain();
        UserCenterActivity centre = openUserCenter(main);

        click(centre, R.id.user_center_my_game_textview);
        MyGameActivity mine = open(centre, MyGameActivity.class);
        assertEquals("我的游戏", title(mine));
        RecyclerView games = mine.findViewById(R.id.list_view);
        assertEquals(1, count(games));
        assertTrue(texts(games).containsAll(Arrays.asList("星河传说", "版本：v1.0.0", "打开")));
        // Opening launches the installed package itself.
        click(mine, R.id.adapter_my_game_open_button);
        assertEquals(XINGHE, nextStarted().getComponent().getPackageName());

        click(centre, R.id.user_center_game_update_layout);
        GameUpdateActivity updates = open(centre, GameUpdateActivity.class);
        assertEquals("游戏更新", text(updates, R.id.top_bar_title_tv));
        ViewGroup rows = updates.findViewById(R.id.layout_view);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        // The row's version label spans the installed code and the server's version; the top-bar
        // button is visible while an update is listed.
        assertTrue(texts(row).containsAll(Arrays.asList("星河传说", "v90.0-v1.0.0")));
        assertEquals(View.VISIBLE, updates.findViewById(R.id.top_bar_title_btn).getVisibility());
        DownloadProgressButton2 update = row.findViewById(R.id.item_detail_game_update_down_btn);
        assertEquals("更新", text(update));

        // The update downloads the server's APK for game 1001; once finished, the host is asked to
        // install it.
        update.performClick();
        String url = System.getProperty("yiwan.server") + "/apk/game1001_1.apk";
        awaitState(url, DownloadManager.DOWNLOADED);
        settle();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        // Installing version 100 matches the server, so the row must go and the empty-list message
        // must show; the row count is polled until the list updates.
        install(XINGHE, 100);
        settleUntil(() -> rows.getChildCount() == 0);
        assertEquals(0, rows.getChildCount());
        assertTrue(texts(updates.findViewById(R.id.layout_no_update_empty)).contains("暂无可更新游戏"));
    }
}
