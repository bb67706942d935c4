/*
 * Checks three rules of push-message handling, each test starting from the empty message table and
 * false Config.IS_MESSAGE_HOME that MessageTestBase sets. The first covers which recipient userId
 * values lead to a stored, notified and listed message. The second covers which screen and extras
 * a notification or list row opens for types 3, 4 and 8. The third covers which saved messages the
 * main screen's start deletes, by type and age. Messages enter as JPush broadcasts or direct
 * LitePal saves, and results are read back from the JPushMessage table, the shadow
 * NotificationManager and the my-messages RecyclerView.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ActivityDetailsActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.gift.GiftDetailActivity;
import com.calvivio.yiwan.activities.my.MyMessageListActivity;
import com.calvivio.yiwan.activities.subject.SubjectContentActivity;
import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.widget.LayoutMainActivityMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** The rules the message jobs rest on: whom a message is for, what a tap opens, which old messages go. */
@RunWith(YiwanTestRunner.class)
public class MessageRulesTest extends MessageTestBase {

    @Test
    public void onlyMessagesForAllOrTheUserAreShown() throws Exception {
        MainActivity main = startMain();
        loginDemo();
        // Read after loginDemo, so this is whatever id the demo login leaves in UserManager.
        String me = UserManager.getInst().getUserId();
        // Four recipients in turn: another user's id, the current user's, an empty string, and a
        // message with no userId key at all.
        jpush(message("93", 6, "20002", "别人的消息", null));
        jpush(message("94", 6, me, "我的消息", null));
        jpush(message("95", 6, "", "没有收件人", null));
        jpush(new JSONObject().put("mationId", "96")); // no user id at all

        // another user's message is kept but neither shown nor listed; one without a user id is dropped
        assertEquals(1, DataSupport.where("mationId = ?", "93").find(JPushMessage.class).size());
        // notification() yields null when nothing was posted under the id NotificationIdUtil
        // derives from "93".
        assertNull(notification("93"));
        assertNotNull(notification("94"));
        assertTrue(DataSupport.where("mationId = ? or mationId = ?", "95", "96").find(JPushMessage.class).isEmpty());
        // One, not two: the stored message for user 20002 is left out of the unread count as well
        // as the list.
        assertEquals(1, UmengDBTool.getUnreadMessageNum());

        find(main.getWindow().getDecorView(), LayoutMainActivityMessage.class).performClick();
        MyMessageListActivity list = open(main, MyMessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.message_list_view);
        assertEquals(1, count(rows));
        // row() throws an AssertionError naming every row text when no row shows the title, so
        // this line is itself an assertion.
        row(rows, "我的消息");
    }

    @Test
    public void aTapOpensTheScreenTheTypeNames() throws Exception {
        MainActivity main = startMain();
        // Set after startMain and before the pushes so each tapped intent names its target screen
        // directly; with the @Before default of false the tap goes through MainActivity, as
        // PageRouteTest shows.
        Config.IS_MESSAGE_HOME = true;
        // Type 3 is a gift: the extras below show gift_id copied as a string and taohao_flag as a
        // boolean.
        jpush(message("97", 3, "all", "礼包上线", "{\"params\":{\"gift_id\":\"31\",\"game_id\":\"1001\",\"taohao_flag\":true}}"));
        Intent gift = tap(notification("97"));
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("31", gift.getStringExtra("gift_id"));
        assertTrue(gift.getBooleanExtra("taohao_flag", false));
        jpush(message("98", 4, "all", "活动开始", "{\"params\":{\"activityId\":\"12\"}}"));
        assertEquals("12", tap(notification("98")).getStringExtra("activityId"));
        // tap() only reads the notification's saved intent, so calling it twice sees the same
        // intent.
        assertEquals(ActivityDetailsActivity.class.getName(), tap(notification("98")).getComponent().getClassName());
        jpush(message("99", 8, "all", "专题", "{\"params\":{\"subId\":\"5\",\"subTitle\":\"暑期精选\"}}"));
        Intent subject = tap(notification("99"));
        assertEquals(SubjectContentActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("暑期精选", subject.getStringExtra("subTitle"));

        // in my messages the same rows open the same screens, and are read from then on
        find(main.getWindow().getDecorView(), LayoutMainActivityMessage.class).performClick();
        MyMessageListActivity list = open(main, MyMessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.message_list_view);
        row(rows, "礼包上线").performClick();
        assertEquals("31", next(list, GiftDetailActivity.class).getStringExtra("gift_id"));
        row(rows, "专题").performClick();
        assertEquals("5", next(list, SubjectContentActivity.class).getStringExtra("subId"));
        // State 1 means read; clicking the row in the list, not the notification, marked it.
        assertEquals(1, UmengDBTool.queryMessageStateById("97"));
    }

    @Test
    public void theStartRemovesOutdatedMessages() throws Exception {
        // Seconds, the unit message() uses for mationTime.
        long now = System.currentTimeMillis() / 1000;
        save("101", 5, now - 10, now - 200); // an open-server notice whose time has passed by 3 minutes
        save("102", 5, now - 10, now + 600);
        save("103", 4, now - 10, now - 1); // an activity that has ended
        // 200 seconds is past the 180-second limit, while 105 below is only 10 seconds old and
        // stays.
        save("104", 6, now - 200, 0); // a system message older than 3 minutes
        save("105", 6, now - 10, 0);
        // Nothing is pushed; the start alone must delete, and settleUntil waits until exactly two
        // rows remain.
        startMain();
        settleUntil(() -> UmengDBTool.queryJPushMessages().size() == 2);
        List<String> ids = new ArrayList<>();
        for (JPushMessage m : UmengDBTool.queryJPushMessages()) {
            ids.add(m.getMationId());
        }
        assertEquals(2, ids.size());
        assertTrue(ids.contains("102"));
        assertTrue(ids.contains("105"));
        // With the size fixed at 2 and 102 and 105 present, 101, 103 and 104 are all gone; 104 is
        // named as the age case.
        assertFalse(ids.contains("104"));
    }

    /**
     * Saves straight to LitePal, bypassing jpush, so there is no recipient check and no
     * notification; mationTime overwrites the current second message() set, and effectiveTime is a
     * field message() does not add.
     */
    private static void save(String id, int type, long time, long effective) throws Exception {
        JPushMessage m = new JPushMessage(message(id, type, "all", "旧消息" + id, null).put("mationTime", time)
                .put("effectiveTime", effective));
        m.save();
    }
}
