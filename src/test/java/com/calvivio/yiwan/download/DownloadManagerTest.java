/*
 * Drives the download manager screen opened from MainActivity over Wi-Fi. Two recommended games
 * are taken from its recommendation strip. The first is downloaded, paused and resumed to
 * completion, then installed and deleted from the downloaded tab. The second is deleted
 * mid-download. Each step is checked against the tab counters, the rows' texts, the
 * DownloadManager state for the game's URL, the DBTool record and the APK on disk.
 */
package com.calvivio.yiwan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.DownloadManagerActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.view.DownloadProgressButton;
import com.calvivio.yiwan.view.DownloadProgressButton2;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The download manager from the main screen: its recommendations download, rows pause, resume and delete. */
@RunWith(YiwanTestRunner.class)
public class DownloadManagerTest extends DownloadTestBase {

    @Test
    public void managerPausesResumesAndDeletesDownloads() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = startMain();
        click(main, R.id.download_manager_action);
        DownloadManagerActivity manager = open(main, DownloadManagerActivity.class);
        assertEquals("下载中(0)", text(manager, R.id.downloading_tab_tv));
        ViewGroup strip = manager.findViewById(R.id.rv_mamger_recommend);
        assertTrue(texts(manager.findViewById(R.id.layout_none_view)).contains("暂无下载任务"));
        // The two games are read from the strip's children at indices 1 and 2, each through its
        // down_bt button.
        DownloadProgressButton first = (DownloadProgressButton) strip.getChildAt(1).findViewById(R.id.down_bt);
        DownloadProgressButton second = (DownloadProgressButton) strip.getChildAt(2).findViewById(R.id.down_bt);
        BaseGameInfoBean a = game(first);
        BaseGameInfoBean b = game(second);

        // a recommended game downloads; its row pauses and resumes
        first.performClick();
        awaitState(a.gameDownloadUrl, DownloadManager.DOWNLOADING);
        RecyclerView rows = manager.findViewById(R.id.rv_download_downloading);
        // The row appears once the download is under way; the list goes from 0 to 1 child.
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains(a.gameName));
        assertEquals("下载中(1)", text(manager, R.id.downloading_tab_tv));
        DownloadProgressButton2 rowButton = row.findViewById(R.id.download_managet_item_pd);
        rowButton.performClick();
        awaitState(a.gameDownloadUrl, DownloadManager.DOWNLOAD_PAUSE);
        await(() -> texts(row).contains("已暂停"));
        assertTrue(texts(row).contains("已暂停"));
        // More than half a second passes between the pause tap and the resume tap.
        Thread.sleep(550);
        rowButton.performClick();
        awaitState(a.gameDownloadUrl, DownloadManager.DOWNLOADED);
        // A finished download leaves the downloading list, so the tab returns to 下载中(0).
        await(() -> rows.getChildCount() == 0);
        assertEquals("下载中(0)", text(manager, R.id.downloading_tab_tv));
        // Activities started so far are cleared, so the later nextStarted() returns the install
        // intent and nothing earlier.
        shadowOfApp().clearNextStartedActivities();

        // another is deleted while it downloads, after the confirmation
        second.performClick();
        awaitState(b.gameDownloadUrl, DownloadManager.DOWNLOADING);
        // The new row is matched by the second game's name, not merely by the row count.
        await(() -> rows.getChildCount() == 1 && texts(rows.getChildAt(0)).contains(b.gameName));
        rows.getChildAt(0).findViewById(R.id.download_managet_item_tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要删除该下载任务吗？"));
        confirm.findViewById(R.id.confirm_iv).performClick();
        // After the confirmed deletion, the URL's state is awaited as -1.
        awaitState(b.gameDownloadUrl, -1);
        await(() -> "下载中(0)".equals(text(manager, R.id.downloading_tab_tv)));
        assertEquals("下载中(0)", text(manager, R.id.downloading_tab_tv));
        // Deleting also removes the partial APK at the app's path for that game name.
        assertFalse(new File(com.calvivio.yiwan.utils.CommonHelper.getApkPath(app(), b.gameName)).exists());

        // the downloaded tab installs the finished one, and deletes record and file
        click(manager, R.id.downloaded_tab_tv);
        // Only the first game is counted here, because the second was deleted before it finished.
        assertEquals("已下载(1)", text(manager, R.id.downloaded_tab_tv));
        RecyclerView done = manager.findViewById(R.id.fgt_downloaded_rv);
        View doneRow = done.getChildAt(0);
        assertTrue(texts(doneRow).contains(a.gameName));
        // The version text is checked against the bean's version name.
        assertTrue(texts(doneRow).toString(), texts(doneRow).contains("版本 : " + a.gameVersionName)); // read from the APK
        DownloadProgressButton2 install = doneRow.findViewById(R.id.downladed_item_open);
        assertEquals("安装", text(install));
        // The APK path is taken from the record now, because once the record is deleted it cannot
        // be queried.
        File apk = new File(DBTool.queryDownloadApkInfo(a.gameDownloadUrl).getSavePath());
        install.performClick();
        // Install goes out as an ACTION_VIEW intent, not as an in-app screen.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        click(manager, R.id.downladed_item_delete);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(texts(sure.getWindow().getDecorView()).contains("您确定要删除该记录及文件吗？"));
        click(sure, R.id.submit);
        awaitToast("删除成功");
        // Deleting from the downloaded tab removes both the database record and the file.
        assertNull(DBTool.queryDownloadApkInfo(a.gameDownloadUrl));
        assertFalse(apk.exists());
    }

    /**
     * Gives access to the activities the application started.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(app());
    }
}
