/*
 * Walks a game download through its states via DownloadProgressButton and DownloadManager, using
 * the test server that serves the APKs. One test pauses a download and overwrites the saved bytes,
 * so the resumed file shows whether the rest was fetched from the saved position. Another queues a
 * missing file and an oversized one, then reads the error rows in the manager. The last stops the
 * server to force an error, restarts it on mobile data and answers the DialogActivity prompt to
 * finish the download.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.DialogActivity;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.application.HuiWanApplication;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.view.DownloadProgressButton;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

/**
 * The download states: waiting, downloading, paused (resumed from the saved position), done, error (asked again
 * when the network comes back), no space.
 */
@RunWith(YiwanTestRunner.class)
public class DownloadStateRulesTest extends DownloadTestBase {

    @Test
    public void pausedDownloadResumesFromItsSavedPosition() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        BaseGameInfoBean game = game(button);
        // The full bytes the server returns for this URL are the reference for the final file.
        byte[] served = served(game.gameDownloadUrl);

        button.performClick(); // on Wi-Fi no prompt: waiting, then downloading
        // Straight after the tap the state is TO_DOWNLOAD, before a worker picks the task up.
        assertEquals(DownloadManager.TO_DOWNLOAD, state(game.gameDownloadUrl));
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOADING);
        await(() -> text(button).endsWith("%"));
        // While downloading, the button shows only digits followed by %.
        assertTrue(text(button), text(button).matches("\\d+%"));
        Thread.sleep(550); // the button takes one tap per half second
        button.performClick();
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOAD_PAUSE);
        awaitText(button, "继续");
        File apk = new File(DBTool.queryDownloadApkInfo(game.gameDownloadUrl).getSavePath());
        long saved = apk.length();
        // The pause must land strictly mid-file: more than 0 bytes, fewer than the full size.
        assertTrue("paused at " + saved, saved > 0 && saved < served.length);
        // The recorded position equals the bytes on disk, and that position is what a resume
        // starts from.
        assertEquals(saved, DBTool.queryDownloadApkInfo(game.gameDownloadUrl).getCurrentPos());

        // what is on disk is kept: the rest is asked for from the saved position on
        byte[] marks = new byte[(int) saved];
        // Every byte already saved is overwritten with 0x5a, so re-fetched data would be visible.
        Arrays.fill(marks, (byte) 0x5a);
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // The writes start at offset 0 and cover exactly the saved prefix.
            f.write(marks);
        }
        Thread.sleep(600); // the button takes one tap per half second
        button.performClick();
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOADED);
        awaitText(button, "安装");
        byte[] expected = served.clone();
        System.arraycopy(marks, 0, expected, 0, marks.length);
        // The expected file is the served bytes with the first saved bytes replaced by the marks;
        // paused at 1000 bytes, bytes 0–999 must be 0x5a and the rest must match the server.
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedAndOutOfSpaceDownloadsShowInTheManager() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        // The server base URL comes from the yiwan.server system property.
        String base = System.getProperty("yiwan.server");
        // none.zip is not served, so this task ends in DOWNLOAD_ERROR.
        BaseGameInfoBean missing = bean("1002", "剑影江湖", base + "/apk/none.zip", 0);
        // An apkSize of Long.MAX_VALUE / 4 is far beyond any free space, so this task ends in
        // DOWNLOAD_MEMORY_OUT.
        BaseGameInfoBean huge = bean("1003", "末日求生", base + "/apk/game1003_1.apk", Long.MAX_VALUE / 4);
        // Tasks are queued directly through DownloadManager, with no button involved.
        DownloadManager.getInst().addDownloadTask(HuiWanApplication.getHandler(), missing, "test", false);
        DownloadManager.getInst().addDownloadTask(HuiWanApplication.getHandler(), huge, "test", false);
        awaitState(missing.gameDownloadUrl, DownloadManager.DOWNLOAD_ERROR);
        awaitState(huge.gameDownloadUrl, DownloadManager.DOWNLOAD_MEMORY_OUT);

        click(main, R.id.download_manager_action);
        DownloadManagerActivity manager = open(main, DownloadManagerActivity.class);
        List<String> shown = texts(manager.findViewById(R.id.rv_download_downloading));
        // Each failed row shows its game name with its own message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("剑影江湖", "下载错误！", "末日求生", "存储空间不足!")));
        // Both failed tasks still count as downloading.
        assertEquals("下载中(2)", text(manager, R.id.downloading_tab_tv));
    }

    @Test
    public void failedDownloadAsksAndResumesWhenMobileDataComesBack() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        DownloadProgressButton button = find(main.getWindow().getDecorView(), DownloadProgressButton.class);
        BaseGameInfoBean game = game(button);
        // The port comes from yiwan.server.port, with 18080 as the default.
        int port = Integer.getInteger("yiwan.server.port", 18080);
        // Stopping the server makes the download's connection fail.
        server.stop(); // the connection drops
        button.performClick();
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOAD_ERROR);
        awaitText(button, "重试");

        // The server is restarted on the same port, so the game's URL resolves again.
        server = Server.start(port);
        network(ConnectivityManager.TYPE_MOBILE);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered network callback gets onAvailable, as the system would send when a
        // network comes up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        // The app reacts by starting an activity, which is awaited before it is read.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent ask = nextStarted();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        // The started intent is launched so its dialog can be found and answered.
        launch(DialogActivity.class, ask);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("当前使用的是移动网络,是否继续下载?"));
        // Submitting the mobile-network prompt resumes the download through to DOWNLOADED.
        click(dialog, R.id.submit);
        awaitState(game.gameDownloadUrl, DownloadManager.DOWNLOADED);
        awaitText(button, "安装");
    }

    /**
     * Builds a game bean from JSON, with package name com.yiwan.test. plus the id, versionCode
     * 100, the given URL and the given apkSize.
     */
    private static BaseGameInfoBean bean(String id, String name, String url, long size) throws Exception {
        return new BaseGameInfoBean(new JSONObject().put("gameId", id).put("name", name).put("packageName", "com.yiwan.test." + id)
                .put("versionCode", 100).put("downUrl", url).put("apkSize", size));
    }
}
