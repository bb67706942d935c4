/*
 * Sends feedback from the user centre. It first submits contacts that must be refused, and checks
 * that the server's stored feedback does not grow. It then picks the crash type, fills in the
 * content and an email address, and attaches two screenshots through the album and grid screens.
 * The results of the two picker activities are passed back by hand, grid to album and then album
 * to feedback. After submit, the new entry is read at the old count's index, its fields are
 * checked, and each screenshot URL is fetched to confirm it answers 200.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.jianghu.multi.ImgFileListActivity;
import com.calvivio.yiwan.activities.jianghu.multi.ImgsActivity;
import com.calvivio.yiwan.activities.my.FeedbackActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job: send feedback from the user centre: the contact and content checks, two screenshots uploaded, then the server keeps it. */
@RunWith(YiwanTestRunner.class)
public class FeedbackTest extends MessageTestBase {

    /**
     * The native graphics mode lets Bitmap.compress below write real PNG data into the screenshot
     * files.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackIsCheckedAndSent() throws Exception {
        UserCenterActivity centre = openUserCenter(startMain());
        click(centre, R.id.user_center_feedback_textview);
        FeedbackActivity feedback = open(centre, FeedbackActivity.class);
        assertEquals("建议反馈", title(feedback));
        // The count before submitting is also the index the new entry must take.
        int before = feedbackKept().size();

        // Each pair holds a typed contact and the toast it must give. Four and twelve digits are
        // refused, while five digits pass on to the content check, which fails because the content
        // is empty.
        String[][] refused = {{"", "联系方式不能为空"}, {"1234", "请输入正确的联系方式！"}, {"123456789012", "请输入正确的联系方式！"},
                {"12a45", "请输入正确的联系方式！"}, {"me@", "邮箱格式不正确"}, {"12345", "反馈内容不能为空"}};
        for (String[] r : refused) {
            type(feedback, R.id.contact_edit, r[0]);
            click(feedback, R.id.btn_submit);
            // The typed contact is the assertion message, so a failure names the input that broke.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits reached the server.
        assertEquals(before, feedbackKept().size());

        // the type 弈玩崩溃 asks for the steps that crashed it
        tap(feedback.findViewById(R.id.grid), "弈玩崩溃");
        assertEquals("请具体描述您是进行什么操作导致的崩溃", ((EditText) feedback.findViewById(R.id.content_edit)).getHint().toString());
        type(feedback, R.id.content_edit, "打开游戏详情就闪退");
        type(feedback, R.id.contact_edit, "player@example.com");
        // two screenshots from the "+" tile's album, uploaded to the image server before it is sent
        String[] shots = {feedback.getCacheDir() + "/Screenshots/crash1.png", feedback.getCacheDir() + "/Screenshots/crash2.png"};
        // The Screenshots folder must exist before the files can be written into it.
        new java.io.File(shots[0]).getParentFile().mkdirs();
        for (String shot : shots) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
                // Each screenshot is a 40 by 30 bitmap written as PNG at full quality.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        com.calvivio.yiwan.community.CommunityTestBase.galleryHolds(shots);
        android.view.ViewGroup tiles = feedback.findViewById(R.id.flow_layout);
        // The "+" tile is the last child of the flow layout, after any images already picked.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        android.content.Intent albumIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ImgFileListActivity album = launch(ImgFileListActivity.class, albumIntent);
        android.widget.ListView folders = album.findViewById(R.id.activity_imgfilelist_listview);
        // The first folder in the album list is opened, and it is expected to hold the two
        // screenshots.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        android.content.Intent gridIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        ImgsActivity grid = launch(ImgsActivity.class, gridIntent);
        ((android.widget.GridView) grid.findViewById(R.id.gridview)).getChildAt(0).performClick();
        ((android.widget.GridView) grid.findViewById(R.id.gridview)).getChildAt(1).performClick();
        ((android.view.ViewGroup) grid.findViewById(R.id.action_menu_layout)).getChildAt(0).performClick();
        // Results go back from the inside out: the grid's result reaches the album first, and only
        // then does the album's result go back to feedback.
        shadowOf(album).receiveResult(gridIntent, android.app.Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        shadowOf(feedback).receiveResult(albumIntent, android.app.Activity.RESULT_OK, shadowOf(album).getResultIntent());
        settle();
        click(feedback, R.id.btn_submit);
        // The feedback screen finishes only after the upload and the send, so the assertions below
        // wait for it.
        settleUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("提交成功，感谢您的支持!!", ShadowToast.getTextOfLatestToast());
        JsonObject kept = feedbackKept().get(before).getAsJsonObject();
        assertEquals("打开游戏详情就闪退", kept.get("content").getAsString());
        assertEquals("player@example.com", kept.get("info").getAsString());
        // "4" is the section value stored for the 弈玩崩溃 type tapped above.
        assertEquals("4", kept.get("section").getAsString());
        // The screenshot URLs are stored in one comma-joined string, and two entries must come out
        // of it.
        String[] screenshots = kept.get("screenshots_url").getAsString().split(",");
        assertEquals(2, screenshots.length);
        for (String screenshot : screenshots) {
            assertTrue(screenshot, screenshot.startsWith(com.calvivio.yiwan.config.Config.IMAGE_SERVER));
            // A 200 for each URL shows that the upload reached the image server.
            assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(screenshot).openConnection()).getResponseCode());
        }
    }

    /**
     * Reads the "feedback" array from the server's data, which holds each feedback entry the
     * server has kept.
     */
    private JsonArray feedbackKept() throws Exception {
        return serverData().getAsJsonArray("feedback");
    }
}
