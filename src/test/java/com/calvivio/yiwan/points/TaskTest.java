package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.PersonalInfoActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.activities.make_money.NewerTaskActivity;
import com.calvivio.yiwan.activities.my.yb.MyRechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Newbie, daily and achievement tasks from the hub: claim a reward, and each task's go-to action. */
@RunWith(YiwanTestRunner.class)
public class TaskTest extends PointsTestBase {

    /** The state button of a row (the header is row 0), scrolled into view. */
    private android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_task_state);
    }

    @Test
    public void claimATaskAndFollowTheGoToActions() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        tap(hub.findViewById(R.id.layout_mine_list_item), "新手任务");
        NewerTaskActivity newbie = open(hub, NewerTaskActivity.class);
        assertEquals("新手任务", text(newbie, R.id.title_text));
        RecyclerView list = newbie.findViewById(R.id.recycler_view);
        assertShows(list, "绑定手机", " 积分 +50", "设置昵称");
        tap(list, "领取"); // the first claimable task: 绑定手机
        assertToast("领取成功，积分+50");
        assertEquals(550, score());
        row(list, 4).performClick(); // 实名认证 (去完成) is done on the personal page
        next(newbie, PersonalInfoActivity.class);

        tap(hub.findViewById(R.id.layout_mine_list_item), "日常任务");
        NewerTaskActivity daily = open(hub, NewerTaskActivity.class);
        assertShows(daily.findViewById(R.id.recycler_view), "分享");
        row(daily.findViewById(R.id.recycler_view), 2).performClick(); // 分享 explains how it is done
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("分享弈玩游戏App邀请好友一起玩游戏，即完成当前任务！", text(notice, R.id.tv_task_notice_content));

        tap(hub.findViewById(R.id.layout_mine_list_item), "成就任务");
        NewerTaskActivity achieve = open(hub, NewerTaskActivity.class);
        RecyclerView tasks = achieve.findViewById(R.id.recycler_view);
        assertShows(tasks, "充值");
        row(tasks, 2).performClick();
        next(achieve, MyRechargeActivity.class);
    }
}
