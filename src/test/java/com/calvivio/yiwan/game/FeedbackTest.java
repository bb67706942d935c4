/*
 * Opens the feedback dialog from a game's detail and submits it twice: first with no reason
 * picked, then with the install-error reason, checking what reaches the server's stored feedback
 * list.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.dialog.FeedbackDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The detail's 反馈 sends the picked reason for the game; without a reason nothing is sent. */
@RunWith(YiwanTestRunner.class)
public class FeedbackTest extends GameTestBase {

    @Test
    public void reportSendsThePickedReason() throws Exception {
        GameContentFragmentActivity detail = openDetail(startMain());
        click(detail, R.id.be_common);
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof FeedbackDialog);

        // The array is the server store's own feedback list, so its size reflects submissions made
        // after this read.
        JsonArray sent = ((JsonObject) field(field(server, "store"), "data")).getAsJsonArray("feedback");
        // With no reason picked, nothing is recorded and the dialog stays open.
        click(dialog, R.id.feedback_submit);
        assertEquals(0, sent.size());
        assertTrue(dialog.isShowing());

        click(dialog, R.id.layout_install_error);
        click(dialog, R.id.feedback_submit);
        // The single report carries the detail's game id, its name and the picked reason's text;
        // success shows a toast and closes the dialog.
        assertEquals(1, sent.size());
        JsonObject report = sent.get(0).getAsJsonObject();
        assertEquals("1001", report.get("game_id").getAsString());
        assertEquals("星河传说", report.get("game_name").getAsString());
        assertEquals("无法安装", report.get("content").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
