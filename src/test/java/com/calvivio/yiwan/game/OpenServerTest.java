/*
 * Drives the 开服开测 screen reached from the sixth home tag. The first test logs in, lets the delayed
 * load run, checks the hours and a server row, sets a reminder, switches to 今日 for today's hours,
 * and finds the reminder under 游戏预约 in the user centre. The second test calls the more fragment's
 * login and logout callbacks back to back while its list is shown. It checks that the page keeps
 * the same texts and stays visible.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.hometag.KaiFuKaiCeActivity;
import com.calvivio.yiwan.activities.kaifukaice.MySetRemindActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.fragment.HomeFragment;
import com.calvivio.yiwan.fragment.kaifukaice.FragmentKaifuMore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The home 开服 tag's schedule by day and hour; a reminder set there shows under 游戏预约. */
@RunWith(YiwanTestRunner.class)
public class OpenServerTest extends GameTestBase {

    @Test
    public void scheduleByDayAndHourAndAReminder() {
        MainActivity main = startMain();
        loginDemo();
        ViewGroup tags = fragment(main, HomeFragment.class).getView().findViewById(R.id.home_fragment_tag_layout);
        // Index 5 is the tag that HomeListRulesTest maps to KaiFuKaiCeActivity.
        tags.getChildAt(5).performClick();
        KaiFuKaiCeActivity table = open(main, KaiFuKaiCeActivity.class);
        View page = table.findViewById(R.id.fragment_container);
        // The screen's content is posted with a delay, so the main looper's clock is moved on 600
        // ms before waiting for the answer.
        elapse(600);
        settleUntil(() -> texts(page).contains("剑影江湖"));
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("9:00", "14:00", "18:00", "剑影江湖", "状态 : 江湖2服(开服)", "提醒")));

        // The reminder needs a user; loginDemo above keeps this tap from going to login as it does
        // in GameListRouteTest.
        tap(page, "提醒");
        assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page).contains("取消"));

        // 今日 lists today's hours
        click(table, R.id.tv_today);
        // Switching days posts the same delayed load again, so the clock is moved on once more.
        elapse(600);
        settleUntil(() -> texts(page).contains("20:00"));
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("10:00", "20:00", "23:00")));

        // 游戏预约 in the user centre lists the reminder
        UserCenterActivity centre = openUserCenter(main);
        click(centre, R.id.user_center_set_remind_textview);
        MySetRemindActivity mine = open(centre, MySetRemindActivity.class);
        View list = mine.findViewById(R.id.recycler_myset_remind);
        settleUntil(() -> texts(list).contains("剑影江湖"));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("剑影江湖", "取消")));
    }

    @Test
    public void loginChangesWhileTheMoreListLoadsLeaveItShown() {
        MainActivity main = startMain();
        ViewGroup tags = fragment(main, HomeFragment.class).getView().findViewById(R.id.home_fragment_tag_layout);
        tags.getChildAt(5).performClick();
        KaiFuKaiCeActivity table = open(main, KaiFuKaiCeActivity.class);
        // No login here: the more list first loads as a guest.
        click(table, R.id.tv_more);
        FragmentKaifuMore more = fragment(table, FragmentKaifuMore.class);
        View list = more.getView().findViewById(R.id.fragment_kaifu_more_recycler_view);
        settleUntil(() -> texts(list).size() > 2);
        List<String> shown = texts(more.getView());

        // a login and a logout, as UserManager tells the page, each reload it before either answer came
        more.onLogined();
        more.onLoginOut();
        // One settle after both calls lets both reloads answer.
        settle();
        // The page must end with exactly the texts it had before, neither emptied nor doubled by
        // the two answers.
        assertEquals(shown, texts(more.getView()));
        // isShown is false if the list or any ancestor is hidden, so a loading or empty state left
        // in front of the list fails here.
        assertTrue(list.isShown());
    }
}
