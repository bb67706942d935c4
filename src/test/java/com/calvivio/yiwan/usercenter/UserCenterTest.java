/*
 * Robolectric tests of the user centre opened from the main screen's avatar. The first test logs
 * in, installs an older build of a portal game, checks the account summary and update badge, then
 * clicks every row of ENTRIES and finally the cooperation entry, which leaves the app through a
 * view intent. The second test stays logged out: balances read zero, and most entries lead to
 * LoginActivity, while the exchange and feedback entries open their own screens. The third test
 * pauses the centre, records today's sign-in, and expects the sign icon to change on resume.
 */
package com.calvivio.yiwan.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.classify.home.HomePlayRaidersActivity;
import com.calvivio.yiwan.activities.gift.MyGiftListActivity;
import com.calvivio.yiwan.activities.kaifukaice.MySetRemindActivity;
import com.calvivio.yiwan.activities.make_money.DaylySignActivity;
import com.calvivio.yiwan.activities.make_money.JiFenExchangeActivity;
import com.calvivio.yiwan.activities.make_money.JiFenGuiZeActivity;
import com.calvivio.yiwan.activities.make_money.NewerTaskActivity;
import com.calvivio.yiwan.activities.my.FeedbackActivity;
import com.calvivio.yiwan.activities.my.GameUpdateActivity;
import com.calvivio.yiwan.activities.my.MyCashCoupunActivity;
import com.calvivio.yiwan.activities.my.MyGameActivity;
import com.calvivio.yiwan.activities.my.SettingsActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.activities.my.YTranslateActivity;
import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;
import com.calvivio.yiwan.activities.my.yb.PaymentPasswordActivity;
import com.calvivio.yiwan.activities.my.yb.TransactionRecordActivity;
import com.calvivio.yiwan.protocol.ProtocolGetReward;
import com.calvivio.yiwan.try_game.TryGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The user centre from the main screen's avatar: account summary, badge, and where each entry leads. */
@RunWith(YiwanTestRunner.class)
public class UserCenterTest extends UserCenterTestBase {

    /** Entry view -> screen it opens for a logged-in user. */
    private static final Object[][] ENTRIES = {
            {R.id.user_center_exchange_top_layout, JiFenExchangeActivity.class},
            {R.id.user_center_score_container_newer_task_layout, NewerTaskActivity.class},
            {R.id.user_center_score_container_daily_task_layout, NewerTaskActivity.class},
            {R.id.user_center_score_container_achievement_task_layout, NewerTaskActivity.class},
            {R.id.user_center_score_bottom_rules_layout, JiFenGuiZeActivity.class},
            {R.id.user_center_score_bottom_daily_left_layout, DaylySignActivity.class},
            {R.id.user_center_cash_coupon_layout, MyCashCoupunActivity.class},
            {R.id.user_center_game_update_layout, GameUpdateActivity.class},
            {R.id.user_center_my_game_textview, MyGameActivity.class},
            {R.id.user_center_try_games_textview, TryGamesActivity.class},
            {R.id.user_center_transaction_record_layout, TransactionRecordActivity.class},
            {R.id.user_center_payment_password_layout, PaymentPasswordActivity.class},
            {R.id.user_center_recharge_layout, MyRechargeActivity.class},
            {R.id.user_center_exchange_layout, YTranslateActivity.class},
            {R.id.user_center_my_gift_textview, MyGiftListActivity.class},
            {R.id.user_center_settings_textview, SettingsActivity.class},
            {R.id.user_center_set_remind_textview, MySetRemindActivity.class},
            {R.id.user_center_guide_textview, HomePlayRaidersActivity.class},
            {R.id.user_center_feedback_textview, FeedbackActivity.class},
            {R.id.user_center_header_layout, PersonalInfoActivity.class},
    };

    @Test
    public void userCenterShowsTheAccountAndEachEntryOpensItsScreen() {
        installGame("com.yiwan.demo.xinghe", 50); // an older build of a portal game: one update
        loginDemo();
        UserCenterActivity center = openUserCenter(startMain());

        assertEquals("演示玩家", text(center, R.id.nameId));
        assertEquals("100", text(center, R.id.user_center_gold_textview));
        assertEquals("500", text(center, R.id.user_center_score_textview));
        assertTrue(topIconIs(center, R.mipmap.signin_icon)); // not signed in today
        LinearLayout updates = center.findViewById(R.id.user_center_update_list_layout);
        assertEquals(View.VISIBLE, updates.getVisibility());
        assertEquals(1, updates.getChildCount());
        // With one updatable game the badge behind the update image is new_red_text_bg; the
        // logged-out test expects ic_red_draw_shape when no game can be updated.
        assertEquals(R.mipmap.new_red_text_bg, shadowOf(center.findViewById(R.id.user_center_update_image).getBackground()).getCreatedFromResId());

        // Each click is checked before the next one, so every started screen stays paired with the
        // entry that caused it; several entries share NewerTaskActivity.
        for (Object[] entry : ENTRIES) {
            // The Object[][] table drops the generic type, so the class is cast back without a
            // compiler check.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) entry[1];
            // entry[0] is an Integer from the table and unboxes to the int id findViewById takes.
            center.findViewById((Integer) entry[0]).performClick();
            open(center, cls); // the screen behind the entry starts
        }
        // This entry is kept out of ENTRIES because it starts no app screen, so its intent is
        // checked by action and data instead of by class.
        center.findViewById(R.id.user_center_cooperation_textview).performClick(); // 商务合作: a QQ chat
        // Reads the intent the click just recorded on the activity's shadow.
        Intent qq = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000&version=1", qq.getDataString());
    }

    @Test
    public void loggedOutEntriesAskForLoginAndShowZero() {
        // No loginDemo here, so the centre opens for a logged-out user.
        UserCenterActivity center = openUserCenter(startMain());
        assertEquals("0", text(center, R.id.user_center_gold_textview));
        assertEquals("0", text(center, R.id.user_center_score_textview));
        assertEquals(View.VISIBLE, center.findViewById(R.id.login_txt).getVisibility());
        // Entries that need an account; login_txt and the header are listed too, since for a
        // logged-out user they also lead to the login screen.
        int[] loginFirst = {R.id.user_center_exchange_top_layout, R.id.user_center_score_container_newer_task_layout,
                R.id.user_center_score_bottom_daily_left_layout, R.id.user_center_cash_coupon_layout,
                R.id.user_center_transaction_record_layout, R.id.user_center_payment_password_layout,
                R.id.user_center_recharge_layout, R.id.user_center_my_gift_textview,
                R.id.user_center_set_remind_textview, R.id.login_txt, R.id.user_center_header_layout};
        for (int id : loginFirst) {
            // clickAndNext clears earlier started intents first and returns null when nothing
            // starts, so an entry that opens nothing fails this assert rather than reusing an
            // older intent.
            assertEquals(LoginActivity.class.getName(), clickAndNext(center, id));
        }
        // these open without a login
        assertEquals(YTranslateActivity.class.getName(), clickAndNext(center, R.id.user_center_exchange_layout));
        assertEquals(FeedbackActivity.class.getName(), clickAndNext(center, R.id.user_center_feedback_textview));
        // isShown is false when the view or any ancestor is hidden; no game was installed in this
        // test.
        assertFalse(center.findViewById(R.id.user_center_update_list_layout).isShown()); // no updatable game
        assertEquals(R.mipmap.ic_red_draw_shape, shadowOf(center.findViewById(R.id.user_center_update_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theSignIconFollowsTodaysSignInOnEveryReturn() {
        // Login comes before the main screen starts, so the centre opens with the account loaded.
        loginDemo();
        MainActivity main = startMain();
        tapAvatar(main);
        // The centre is built from the intent the avatar tap started, rather than through
        // openUserCenter, so the test keeps the controller and can pause and resume it; setup runs
        // create, start and resume.
        ActivityController<UserCenterActivity> center =
                Robolectric.buildActivity(UserCenterActivity.class, next(main, UserCenterActivity.class)).setup();
        settle();
        UserCenterActivity screen = center.get();
        assertTrue(topIconIs(screen, R.mipmap.signin_icon));
        // Pausing before the sign-in request means the icon can only change on resume, so the test
        // shows the screen rereads today's sign-in each time it comes back.
        center.pause();
        new ProtocolGetReward(screen, "101", false, new Heard()).postRequest(); // today's sign-in, as the sign screen sends it
        settle();
        center.resume();
        settle();
        assertTrue(topIconIs(screen, R.mipmap.daylysign_icon_clicked));
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom); a missing
     * drawable counts as no match rather than throwing.
     */
    private static boolean topIconIs(Activity a, int resId) {
        Drawable top = ((TextView) a.findViewById(R.id.user_center_score_bottom_daily_left_layout)).getCompoundDrawables()[1];
        return top != null && shadowOf(top).getCreatedFromResId() == resId;
    }

    /**
     * Registers the package with Robolectric's shadow package manager, so the app's
     * installed-package lookups see it; only versionCode varies between calls.
     */
    private static void installGame(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "0.5";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
