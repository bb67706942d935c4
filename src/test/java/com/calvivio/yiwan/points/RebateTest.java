/*
 * Exercises the main screen's rebate tab with games installed on the device. rebateTab clicks the
 * tab and returns the list, and the tests then find and tap rows in it by their text. The first
 * test submits the manual form with one field empty at a time, checking each toast in validation
 * order, and then finds the saved application in the record tab. The second checks the three
 * button behaviours of listed games. The third opens the guide and the change-game page and tries
 * an empty search.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateChangeGameActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateGuideActivity;
import com.calvivio.yiwan.activities.rebate.ApplyRebateRecordAndManualActivity;
import com.calvivio.yiwan.widget.ApplyRebateHeader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The 返利 tab with an installed 变态 game flagged, the manual application with its seven required fields, records, guide, change-game search. */
@RunWith(YiwanTestRunner.class)
public class RebateTest extends PointsTestBase {

    /**
     * The returned view is the RecyclerView with id list. button casts it back to scroll it, and
     * the other tests tap rows in it by text.
     */
    private View rebateTab(MainActivity main) {
        click(main, R.id.rebate_tab);
        RecyclerView list = main.findViewById(R.id.list);
        return list;
    }

    @Test
    public void applyForARebateAndSeeTheRecord() throws Exception {
        // The game is installed before the main screen starts, so the tab has a row to apply for.
        install("com.yiwan.demo.xinghe", 1);
        loginDemo();
        MainActivity main = startMain();
        View tab = rebateTab(main);
        assertShows(tab, "可申请的返利", "星河传说", "申请");

        tap(tab, "申请");
        ApplyRebateRecordAndManualActivity apply = open(main, ApplyRebateRecordAndManualActivity.class);
        View form = apply.findViewById(R.id.view_pager);
        // Each row holds the toast expected when the field is empty, the field's id name, and a
        // valid value. The id names are resolved to ids at run time.
        String[][] fields = {
            {"游戏名不能为空", "apply_rebate_manual_game_name", "星河传说"},
            {"游戏账号不能为空", "apply_rebate_manual_account", "demo"},
            {"游戏所在区服不能为空", "apply_rebate_manual_game_area", "一区"},
            {"游戏角色名称不能为空", "apply_rebate_manual_role_name", "小星"},
            {"充值金额不能为空", "apply_rebate_manual_recharge_amount", "100"},
        };
        // An emptied field's toast shows only because every earlier field was filled by a previous
        // pass. The array must therefore follow the form's checking order.
        for (String[] f : fields) {
            EditText input = form.findViewById(apply.getResources().getIdentifier(f[1], "id", apply.getPackageName()));
            input.setText("");
            form.findViewById(R.id.apply_rebate_manual_submit).performClick();
            assertToast(f[0]);
            input.setText(f[2]);
        }
        ((android.widget.TextView) form.findViewById(R.id.apply_rebate_manual_recharge_time)).setText("");
        // Recharge time and then QQ are checked after the five fields above, each with its own
        // toast.
        form.findViewById(R.id.apply_rebate_manual_submit).performClick();
        assertToast("充值时间不能为空");
        ((android.widget.TextView) form.findViewById(R.id.apply_rebate_manual_recharge_time)).setText("2026-12-16");
        form.findViewById(R.id.apply_rebate_manual_submit).performClick();
        assertToast("QQ号不能为空");
        ((EditText) form.findViewById(R.id.apply_rebate_manual_qq)).setText("123456");
        form.findViewById(R.id.apply_rebate_manual_submit).performClick();
        // A full submit finishes the form activity and leaves exactly one rebate application on
        // the server account.
        settle();
        assertTrue(apply.isFinishing());
        assertEquals(1, ((List<?>) account("rebates")).size());

        // tab still points to the main screen's list, so the same row opens a fresh form whose
        // record tab is checked next.
        tap(tab, "申请");
        apply = open(main, ApplyRebateRecordAndManualActivity.class);
        click(apply, R.id.tv_record);
        assertShows(apply.findViewById(R.id.recycler_view), "星河传说", "提交申请"); // awaiting review, not yet 已发放
    }

    /** The button of a listed game follows its rebate state: 1 the service dialog, 2 opens the game, 3 the application form. */
    @Test
    public void eachListedGamesButtonFollowsItsRebateState() {
        // Three games are installed, so the tab lists one row for each button behaviour checked
        // below.
        install("com.yiwan.demo.xinghe", 1);
        install("com.yiwan.demo.jianying", 1);
        install("com.yiwan.demo.sanguo", 1);
        loginDemo();
        MainActivity main = startMain();
        View tab = rebateTab(main);

        TextView service = button(tab, "星河传说");
        assertEquals("申请返利", service.getText().toString());
        service.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String weixin = ((TextView) dialog.findViewById(R.id.tv_weixin)).getText().toString();
        // Only a non-empty ID is required. The copy check below compares the clipboard with
        // whatever the dialog shows.
        assertFalse("the dialog names no WeChat ID", weixin.isEmpty());
        dialog.findViewById(R.id.btn_copy).performClick();
        assertToast("微信号复制成功，请打开微信搜索");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(weixin, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        TextView play = button(tab, "剑影江湖");
        assertEquals("打开", play.getText().toString());
        play.performClick();
        // The open button must start an activity in the game's own package, read from the next
        // intent Robolectric recorded for main.
        assertEquals("com.yiwan.demo.jianying", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        button(tab, "三国策略版").performClick();
        // open asserts that the application form is the next screen started from main.
        open(main, ApplyRebateRecordAndManualActivity.class);
    }

    /**
     * Looks for the game's text first without scrolling. If the text is absent, it scrolls one
     * adapter position further each pass until the row is bound, then returns that row's state
     * button.
     */
    private TextView button(View tab, String game) {
        View row = withText(tab, game);
        for (int position = 1; row == null; position++) { // below the screen
            ((RecyclerView) tab).scrollToPosition(position);
            settle();
            row = withText(tab, game);
        }
        // The matched view is the text deep inside the row, so the walk climbs parents up to the
        // ApplyRebateHeader that owns tvRSBtn.
        while (!(row instanceof ApplyRebateHeader)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tvRSBtn);
    }

    @Test
    public void guideAndChangeGameSearch() {
        MainActivity main = startMain();
        View tab = rebateTab(main);
        // The entry must have a visible area on screen, otherwise the tap below would not stand
        // for a real tap.
        assertTrue("the 返利指南 entry takes no room", withText(tab, "返利指南").getGlobalVisibleRect(new Rect()));
        tap(tab, "返利指南");
        ApplyRebateGuideActivity guide = open(main, ApplyRebateGuideActivity.class);
        assertEquals("返利指南", title(guide));
        assertShows(guide, "返利多久到账？");
        // tab is still the main screen's list, so the change-game entry is tapped there after the
        // guide was opened.
        tap(tab, "停服转游");
        ApplyRebateChangeGameActivity change = open(main, ApplyRebateChangeGameActivity.class);
        assertEquals("停服转游", title(change));
        // The search icon sits in the action bar's menu layout, so it is looked up inside that
        // layout.
        View search = change.findViewById(R.id.action_menu_layout).findViewById(R.id.yw_ab_image_menu);
        search.performClick(); // into search mode
        search.performClick(); // search with no keyword
        assertToast("搜索关键字不能为空");
    }
}
