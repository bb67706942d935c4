/*
 * Walks the my-messages flow in one test. Two pushes to everyone make the main screen's message
 * icon show its badge, and the icon opens a list with one row per message. Clicking the system
 * message opens its details, marks it read and reports the read to the server once. A clickable
 * tag in the details text opens a game tag list. A long press deletes one message and the edit bar
 * deletes all, from both the list and the table, after which the badge hides.
 */
package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.MobInnerActivity;
import com.calvivio.yiwan.activities.my.MyMessageDetailsActivity;
import com.calvivio.yiwan.activities.my.MyMessageListActivity;
import com.calvivio.yiwan.utils.UmengDBTool;
import com.calvivio.yiwan.widget.LayoutMainActivityMessage;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job: my messages from the main screen's message icon: list, open by type, mark read, delete one or all. */
@RunWith(YiwanTestRunner.class)
public class MyMessagesTest extends MessageTestBase {

    @Test
    public void messagesAreListedOpenedReadAndDeleted() throws Exception {
        MainActivity main = startMain();
        jpush(message("90", 6, "all", "修改版精选上线", null));
        jpush(message("92", 5, "all", "星河传说明日开服", null));
        View icon = find(main.getWindow().getDecorView(), LayoutMainActivityMessage.class);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.tv_information).getVisibility());

        icon.performClick();
        MyMessageListActivity list = open(main, MyMessageListActivity.class);
        RecyclerView rows = list.findViewById(R.id.message_list_view);
        assertEquals(2, count(rows));
        // texts() gathers all row texts; the type-6 title and the label "最新" must both be among
        // them.
        assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("修改版精选上线", "最新")));

        // a system message opens its details and is read from then on
        row(rows, "修改版精选上线").performClick();
        // Captured now but launched only after the second click, since next() reads what the list
        // started.
        Intent detailsIntent = next(list, MyMessageDetailsActivity.class);
        assertEquals(1, UmengDBTool.queryMessageStateById("90"));
        // Unread drops from two to one after one read.
        assertEquals(1, UmengDBTool.getUnreadMessageNum());
        // The report is sent in the background, so the loop waits for the server's message_reads
        // array to gain an entry.
        settleUntil(() -> readsReported().size() > 0);
        row(rows, "修改版精选上线").performClick();
        settle();
        // A JsonArray's toString is its JSON text, so this requires exactly one entry, "90", after
        // two clicks.
        assertEquals("[\"90\"]", readsReported().toString()); // only the first read is reported
        MyMessageDetailsActivity details = launch(MyMessageDetailsActivity.class, detailsIntent);
        settleUntil(() -> text(details, R.id.message_details_title_view).length() > 0);
        assertEquals("2026-12-01 10:00", text(details, R.id.message_details_time_view));
        // the tag in the text opens the screen it names with its extras
        TextView content = details.findViewById(R.id.message_details_content_view);
        Spanned spanned = (Spanned) content.getText();
        // Searches the whole text; exactly one ClickableSpan may exist.
        ClickableSpan[] tags = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, tags.length);
        assertEquals("修改版精选", spanned.subSequence(spanned.getSpanStart(tags[0]), spanned.getSpanEnd(tags[0])).toString());
        // The span's onClick is called directly with the content view, as a tap on the tag would.
        tags[0].onClick(content);
        Intent tagged = next(details, MobInnerActivity.class);
        // The default of 0 tells a missing extra apart from tag 52.
        assertEquals(52, tagged.getIntExtra(MobInnerActivity.EXTRA_TYPE, 0));

        // a long press deletes one message
        row(rows, "星河传说明日开服").performLongClick();
        // A long press opens a confirm dialog; its submit button is what deletes.
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        settle();
        assertEquals(1, count(rows));
        // The table shrinks too, so the delete reaches storage and not just the adapter.
        assertEquals(1, UmengDBTool.queryJPushMessages().size());

        // 编辑, then 删除全部 in the bottom bar
        tap(list.getWindow().getDecorView(), "编辑");
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_edit_bar).getVisibility());
        click(list, R.id.bottom_delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        settle();
        assertEquals(0, count(rows));
        assertEquals(0, UmengDBTool.queryJPushMessages().size());
        // The icon belongs to the main screen, still alive behind the list, and hides its badge
        // once no messages remain.
        assertEquals(View.GONE, icon.findViewById(R.id.tv_information).getVisibility());
    }

    /**
     * Wraps the checked exception of serverData() in an AssertionError, so a failure to read the
     * data fails the test.
     */
    private JsonArray readsReported() {
        try {
            return serverData().getAsJsonArray("message_reads");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
