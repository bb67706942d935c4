package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.utils.DBTool;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** High-speed downloads that deep links hand the main screen (from=2 by game id, from=3 by URL alone, from=5 with the game itself). */
@RunWith(YiwanTestRunner.class)
public class HighSpeedDownloadTest extends DownloadTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void deepLinksDownloadThroughTheManager() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        startApp();
        String base = System.getProperty("yiwan.server");
        String url = base + "/apk/game1002_1.apk";

        deepLink(new Intent().putExtra("from", 2).putExtra("game_id", "1002")
                .putExtra("url", url).putExtra("pkg", "com.yiwan.demo.jianying"));
        awaitState(url, DownloadManager.DOWNLOADED);
        assertEquals("剑影江湖", DBTool.queryDownloadApkInfo(url).getGameName()); // from Games/getGameInfoById
        settle();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction()); // done: the host is asked to install it

        // the same link again: already downloaded, the manager shows its downloaded tab
        DownloadManagerActivity manager = deepLink(new Intent().putExtra("from", 2).putExtra("game_id", "1002").putExtra("url", url)
                .putExtra("pkg", "com.yiwan.demo.jianying"));
        awaitToast("您的游戏已下载!");
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.view_pager)).getCurrentItem());

        // a game handed over whole
        String json = new JSONObject().put("gameId", "1003").put("name", "末日求生").put("packageName", "com.yiwan.demo.mori")
                .put("versionCode", 100).put("downUrl", base + "/apk/game1003_1.apk").toString();
        deepLink(new Intent().putExtra("from", 5).putExtra("po_jie_game", json));
        awaitState(base + "/apk/game1003_1.apk", DownloadManager.DOWNLOADED);
        settle();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // a link with the game's download URL alone: the file is named after the URL's end
        String bare = ((Map<String, JsonObject>) field(field(server, "store"), "games")).get("1004").get("downUrl").getAsString();
        deepLink(new Intent().putExtra("from", 3).putExtra("url", bare));
        awaitState(bare, DownloadManager.DOWNLOADED);
    }

    /** The main screen opened by a deep link (a push or a web page), and the download manager it starts. */
    private DownloadManagerActivity deepLink(Intent extras) {
        Intent intent = new Intent(app(), MainActivity.class).putExtras(extras);
        MainActivity main = launch(MainActivity.class, intent);
        return open(main, DownloadManagerActivity.class);
    }
}
