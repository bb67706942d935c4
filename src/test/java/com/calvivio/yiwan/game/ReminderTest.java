/*
 * Toggles a reminder on game 1001's 开服 rows in the detail screen. It then clears every reminder
 * from 我设置的提醒 and checks that the button still bound in the detail goes back to 提醒 without being
 * tapped again. The h900dp qualifier gives a screen tall enough for all the rows to be laid out,
 * so both server rows can be found by their status text. Reading the account's reminders set back
 * confirms that the clear reached the stored state.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.GameContentKaiFuFragment;
import com.calvivio.yiwan.activities.kaifukaice.MySetRemindActivity;
import com.calvivio.yiwan.dialog.CommonDeleteDialog;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** (A tall screen shows all of the game's rows.) The detail's 开服 rows toggle a reminder; 我设置的提醒 clears them all, and the rows follow (KaiFuKaiCeBtnClickObserver). */
@RunWith(YiwanTestRunner.class)
@Config(qualifiers = "h900dp")
public class ReminderTest extends GameTestBase {

    /**
     * Finds a row by its status text, which sits two parents below the row, and returns that row's
     * notify button.
     */
    private static TextView button(View list, String server) {
        return ((View) withText(list, server).getParent().getParent()).findViewById(R.id.game_content_category_notify);
    }

    @Test
    public void reminderTogglesAndClearAllResetsTheRows() throws Exception {
        startApp();
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameContentFragmentActivity.class).putExtra("gameId", "1001");
        GameContentFragmentActivity detail = launch(GameContentFragmentActivity.class, intent);
        tab(detail, "开服");
        View list = fragment(detail, GameContentKaiFuFragment.class).getView().findViewById(R.id.recyclerView);
        settleUntil(() -> texts(list).contains("状态 : 双线2服(开服)"));
        assertTrue(texts(list).toString(), texts(list).contains("状态 : 双线2服(开服)"));
        // A server that has already opened shows 已开服 rather than a toggle.
        assertEquals("已开服", button(list, "状态 : 首发1服(开服)").getText().toString());

        TextView remind = button(list, "状态 : 双线2服(开服)");
        assertEquals("提醒", remind.getText().toString());
        // Three taps go set, cancel, set, so one reminder is left for the clear-all step below.
        remind.performClick();
        settle();
        assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消", remind.getText().toString());
        remind.performClick();
        settle();
        assertEquals("取消提醒成功", ShadowToast.getTextOfLatestToast());
        assertEquals("提醒", remind.getText().toString());
        remind.performClick();
        settle();
        assertEquals("取消", remind.getText().toString());

        // Launched directly, while the detail and its remind button stay alive for the final
        // check.
        MySetRemindActivity mine = launch(MySetRemindActivity.class, new Intent(RuntimeEnvironment.getApplication(), MySetRemindActivity.class));
        settleUntil(() -> texts(mine.findViewById(R.id.recycler_myset_remind)).contains("星河传说"));
        // Edit mode turns the label to 取消; back_to_hint then asks, through a CommonDeleteDialog,
        // to clear every reminder.
        click(mine, R.id.category_edit);
        assertEquals("取消", text(mine, R.id.category_edit));
        click(mine, R.id.back_to_hint);
        Dialog sure = shownDialog();
        assertTrue(sure instanceof CommonDeleteDialog);
        click(sure, R.id.submit);
        assertTrue(texts(mine.getWindow().getDecorView()).contains("这里什么也没有~"));
        assertTrue(((Set<?>) account("reminders")).isEmpty());
        // remind is the detail's view from earlier, changed by the clear with no tap on the
        // detail.
        assertEquals("提醒", remind.getText().toString());
    }
}
