/*
 * Checks three ways the app reaches a screen by class name plus JSON params. The first is a jump
 * config the server returns for the build's channel, opened on the first start only. The second is
 * a type-6 push naming MyMessageActivity, reached by launching MainActivity with the tapped
 * intent. The third is a VIEW link to WelcomeActivity whose page_name and URL-encoded page_params
 * survive the start and the agreement dialog. Each case finds the opened screen with startedOf.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.PoJieActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;
import com.calvivio.yiwan.activities.my.MyMessageActivity;
import com.calvivio.yiwan.activities.my.MyMessageListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: the screens no button opens, reached by the page a jump config or a push names, with its extras. */
@RunWith(YiwanTestRunner.class)
public class PageRouteTest extends MessageTestBase {

    @Test
    public void theJumpConfigOpensItsPageOnTheFirstStartOnly() throws Exception {
        JsonObject page = new JsonObject();
        page.addProperty("page_name", PoJieActivity.class.getName());
        // current_tab 2 reaches PoJieActivity as the int extra CURRENT_TAB, and the asserts below
        // expect that tab to select activity_po_jie_neigou and not activity_po_jie_new.
        page.addProperty("page_params", "{\"current_tab\":2}");
        // Changed before startMain, so the server's reply to this start already carries the page.
        serverData().getAsJsonObject("jump_configs").add("ywdlgw01", page); // the build's channel

        MainActivity main = startMain();
        Intent opened = startedOf(main, PoJieActivity.class);
        assertEquals(2, opened.getIntExtra(PoJieActivity.CURRENT_TAB, 0));
        PoJieActivity poJie = launch(PoJieActivity.class, opened);
        assertEquals("修改版", title(poJie));
        assertTrue(poJie.findViewById(R.id.activity_po_jie_neigou).isSelected());
        assertFalse(poJie.findViewById(R.id.activity_po_jie_new).isSelected());

        // the next start does not ask again
        assertNull(startedOf(startMain(), PoJieActivity.class));
    }

    @Test
    public void aPushNamingMyMessagesOpensItWithItsBadges() throws Exception {
        startMain();
        // Two type-5 pushes and one type-6: the badges below expect "2" for server tests and "1"
        // for system messages.
        jpush(message("92", 5, "all", "星河传说明日开服", null));
        jpush(message("93", 5, "all", "三国策略版今日开测", null));
        jpush(message("90", 6, "all", "修改版精选上线", "{\"activity_name\":\"" + MyMessageActivity.class.getName()
                + "\",\"params\":{}}"));
        // IS_MESSAGE_HOME is false from @Before, so the tapped intent goes to MainActivity, which
        // then starts MyMessageActivity.
        MainActivity main = launch(MainActivity.class, tap(notification("90")));
        MyMessageActivity messages = launch(MyMessageActivity.class, startedOf(main, MyMessageActivity.class));
        assertEquals("我的消息", title(messages));
        assertEquals("2", text(messages, R.id.activity_my_information_tv_server_test_num));
        assertEquals("1", text(messages, R.id.activity_my_information_tv_system_message_num));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.activity_my_information_tv_system_message_num).getVisibility());
        click(messages, R.id.activity_my_information_rl_system_message);
        next(messages, MyMessageListActivity.class);
    }

    @Test
    public void aLinkNamingAPageOpensItAfterTheStart() {
        grantStartPermissions();
        // page_params is URL-encoded; decoded it is the same {"current_tab":2} the jump config
        // test uses.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://yiwan.example/app?from=0&page_name="
                + PoJieActivity.class.getName() + "&page_params=%7B%22current_tab%22%3A2%7D"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        WelcomeActivity welcome = launch(WelcomeActivity.class, link);
        // The agreement dialog shown at start must be accepted before MainActivity opens.
        click(ShadowDialog.getLatestDialog(), R.id.btn_open_server_protocol_agree);
        Intent opened = startedOf(open(welcome, MainActivity.class), PoJieActivity.class);
        assertNotNull("the linked page was not opened", opened);
        assertEquals(2, opened.getIntExtra(PoJieActivity.CURRENT_TAB, 0));
    }

    /** The screen of the given class among those the activity started (null if none). */
    private static Intent startedOf(android.app.Activity from, Class<?> cls) {
        // getNextStartedActivity removes each intent it returns, so the loop consumes intents for
        // other screens, and a later call cannot see them again.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
