/*
 * Checks daily sign-in on the sign page and from the hub, and the streak-box rewards. Tests shape
 * the server account before opening screens. signDays returns the account's live set of signed
 * dates, so adding a date makes the server treat that day as signed. Dates are ISO strings in the
 * Asia/Shanghai zone, to match the server's day. The streak test first clears and then restores a
 * bound phone, to see the bind gate and then the reward.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.make_money.DaylySignActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.RewardVideoDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Daily sign-in (user centre "每日签到") and the streak boxes; the hub's sign button. */
@RunWith(YiwanTestRunner.class)
public class SignTest extends PointsTestBase {

    @SuppressWarnings("unchecked")
    private Set<String> signDays() throws Exception {
        // The returned set belongs to the account itself, so adding to it changes server state
        // directly.
        return (Set<String>) account("signDays");
    }

    @Test
    public void signingInAddsPointsOnceADay() throws Exception {
        loginDemo();
        DaylySignActivity page = fromCentre(R.id.user_center_score_bottom_daily_left_layout, DaylySignActivity.class);
        assertShows(page, "本月累计签到 0 天", "最长连续签到 0 天", "累计签到3天", "今天");
        click(page, R.id.btn_sign);
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video instanceof RewardVideoDialog);
        // The sign reward is 10 points, so after the claim 500 + 10 = 510.
        assertEquals("积分  +10", text(video, R.id.btn_video_left));
        // getGlobalVisibleRect is false when the button is pushed out of view, and then the click
        // below would not be a real tap.
        assertTrue("the ad pushes the buttons out", video.findViewById(R.id.btn_video_left).getGlobalVisibleRect(new Rect()));
        click(video, R.id.btn_video_left); // the plain reward, no video
        assertToast("签到成功，积分+10");
        assertEquals(510, score());
        assertShows(page, "本月累计签到 1 天");
        click(page, R.id.btn_sign); // signed today: the button does nothing more
        assertEquals(510, score());
    }

    @Test
    public void theHubRefusesASecondSignInTheSameDay() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        assertShows(hub, "500", "本月已签到0天");
        // Today is added after the hub has loaded its numbers, so the refusal has to come from the
        // server and not from the hub's own state.
        signDays().add(LocalDate.now(ZoneId.of("Asia/Shanghai")).toString()); // signed meanwhile elsewhere
        click(hub, R.id.layout_mine_sign);
        click(ShadowDialog.getLatestDialog(), R.id.btn_video_left);
        assertToast("今天已经签到过了");
        assertEquals(500, score());
    }

    @Test
    public void aStreakBoxNeedsABoundPhone() throws Exception {
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        // Signing on the three days before today gives a three-day total, which matches the first
        // streak box.
        for (int i = 1; i <= 3; i++) {
            signDays().add(today.minusDays(i).toString());
        }
        setAccount("mobile", "");
        loginDemo();
        DaylySignActivity page = fromCentre(R.id.user_center_score_bottom_daily_left_layout, DaylySignActivity.class);
        assertShows(page, "累计签到3天");
        tap(page.findViewById(R.id.ll_sign_days), "累计签到3天");
        assertToast("领取连续签到积分，需要绑定手机号");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialogBind);
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.submit);
        Rect seen = new Rect();
        // The button must be visible across its whole width, not only partly shown.
        assertTrue("确定 is cut off", confirm.getGlobalVisibleRect(seen) && seen.width() == confirm.getWidth());
        assertEquals(500, score());

        // With a phone bound and a new login, the page is launched directly and the box pays 20
        // points: 500 + 20 = 520.
        setAccount("mobile", "13800138000");
        loginDemo();
        page = launch(DaylySignActivity.class);
        tap(page.findViewById(R.id.ll_sign_days), "累计签到3天");
        assertToast("领取成功，积分+20");
        assertEquals(520, score());
    }
}
