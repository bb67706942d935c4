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

/** Job 3: newbie, daily and achievement tasks from the hub: claim a reward, and each task's go-to action. */
@RunWith(YiwanTestRunner.class)
public class TaskTest extends PointsTestBase {

    @Test
    public void claimATaskAndFollowTheGoToActions() throws Exception {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        tap(hub.findViewById(R.id.layout_mine_list_item), "新手任务");
        NewerTaskActivity newbie = open(hub, NewerTaskActivity.class);
        assertEquals("新手任务", text(newbie, R.id.title_text));
        RecyclerView list = newbie.findViewById(R.id.recycler_view);
        assertShows(list, "绑定手机", " 积分 +50", "实名认证");
        tap(list, "领取"); // the first claimable task: 绑定手机
        assertToast("领取成功，积分+50");
        assertEquals(550, score());
        tap(list, "去完成"); // 实名认证 is done on the personal page
        next(newbie, PersonalInfoActivity.class);

        tap(hub.findViewById(R.id.layout_mine_list_item), "日常任务");
        NewerTaskActivity daily = open(hub, NewerTaskActivity.class);
        assertShows(daily.findViewById(R.id.recycler_view), "登录游戏");
        tap(daily.findViewById(R.id.recycler_view), "去完成"); // 签到 and 分享 wait, 登录游戏 explains itself
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("成功登录任一弈玩变态游戏，即完成当前任务哦~", text(notice, R.id.tv_task_notice_content));

        tap(hub.findViewById(R.id.layout_mine_list_item), "成就任务");
        NewerTaskActivity achieve = open(hub, NewerTaskActivity.class);
        RecyclerView tasks = achieve.findViewById(R.id.recycler_view);
        assertShows(tasks, "充值");
        tasks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_task_state).performClick();
        next(achieve, MyRechargeActivity.class);
    }
}
