/*
 * Checks a push through both channels into storage, a notification and a tapped screen. A JPush
 * broadcast of a type-6 message to everyone yields one stored row and a notification opening
 * MyMessageDetailsActivity, which shows the loaded title and content. A Umeng body started as a
 * MyUmengPushService command does the same for a type-7 game message, keeps its raw body under its
 * id, and gets a notification opening the game screen with its gameId.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.content.Intent;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.my.MyMessageDetailsActivity;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.receiver.MyUmengPushService;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.UmengDBTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

/** Job: a push message is stored, shown as a notification for everyone or the current user, and opens its screen. */
@RunWith(YiwanTestRunner.class)
public class PushTest extends MessageTestBase {

    @Test
    public void pushIsStoredNotifiedAndOpensItsScreen() throws Exception {
        MainActivity main = startMain();
        jpush(message("90", 6, "all", "修改版精选上线", null));

        assertEquals(1, DataSupport.where("mationId = ?", "90").find(JPushMessage.class).size());
        Notification n = notification("90");
        assertNotNull("no notification for a message to all", n);
        Intent tapped = tap(n);
        assertEquals(MyMessageDetailsActivity.class.getName(), tapped.getComponent().getClassName());
        MyMessageDetailsActivity details = launch(MyMessageDetailsActivity.class, tapped);
        settleUntil(() -> text(details, R.id.message_details_title_view).length() > 0);
        assertEquals("修改版精选上线", text(details, R.id.message_details_title_view));
        // Not the mationDes that message() built, so the details screen shows text it fetched
        // rather than the push's own description.
        assertEquals("新一期修改版精选已经上线，欢迎体验。", text(details, R.id.message_details_content_view));

        // Umeng hands its message to the app's push service: body.custom holds the same message
        JSONObject body = new JSONObject().put("body", new JSONObject().put("custom", message("91", 7, "all", "新游上线",
                "{\"params\":{\"gameId\":\"1001\"}}")));
        Config.IS_MESSAGE_HOME = true; // the main screen is alive: the push opens its screen directly
        // The service reads the JSON from the "body" extra; startCommand passes flags 0 and start
        // id 1.
        Robolectric.buildService(MyUmengPushService.class, new Intent().putExtra("body", body.toString())).create()
                .startCommand(0, 1);
        // The service handles the message in the background, so the test polls for the
        // notification.
        settleUntil(() -> notification("91") != null);
        assertEquals(1, DataSupport.where("mationId = ?", "91").find(JPushMessage.class).size());
        assertEquals(body.toString(), CommonHelper.readUmengMsg(main, "91")); // the raw message is kept too
        Intent game = tap(notification("91"));
        assertEquals(GameContentFragmentActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("gameId"));
        // Both messages stay unread, since tap() only reads intents and nothing was opened.
        assertEquals(2, UmengDBTool.getUnreadMessageNum());
    }
}
