package com.calvivio.yiwan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.ShareActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.config.Config;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.weibo.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Job: share a game to QQ, QZone, WeChat and Weibo from its detail screen; a completed share is reported. */
@RunWith(YiwanTestRunner.class)
public class ShareTest extends MessageTestBase {

    @Test
    public void aGameIsSharedAndTheShareReported() throws Exception {
        ShareActivity share = openGameShare();
        assertTrue(texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "朋友圈", "QQ", "QQ空间", "微博")));

        // WeChat is not installed here: the WeChat SDK says so and the sheet stays
        click(share, R.id.share_wx_textview);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        assertTrue(sharedTasks().isEmpty());

        // QQ reports a completed share: the sheet says so, closes, and the share is reported for the logged-in user
        click(share, R.id.share_qq_textview);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        settleUntil(() -> !sharedTasks().isEmpty());
        assertEquals(1, sharedTasks().size());

        // Weibo: the Weibo page hands the text over; Weibo comes back with the result, which closes the sheet
        ShareActivity again = openGameShare();
        click(again, R.id.share_weibo_textview);
        Intent toWeibo = next(again, WBShareActivity.class);
        assertTrue(toWeibo.getStringExtra(WBShareActivity.EXTRA_TEXT).contains("星河传说"));
        ActivityController<WBShareActivity> weibo = Robolectric.buildActivity(WBShareActivity.class, toWeibo).setup();
        Intent back = shadowOf(weibo.get()).getNextStartedActivity();
        weibo.newIntent(back);
        settle();
        assertTrue(weibo.get().isFinishing());
        assertTrue(again.isFinishing());
    }

    /** A game push opens the game's detail screen; its share button opens the share sheet. */
    private ShareActivity openGameShare() throws Exception {
        if (!UserManager.getInst().isLogined()) {
            startMain();
            loginDemo();
        }
        Config.IS_MESSAGE_HOME = true;
        jpush(message("91", 7, "all", "星河传说上线", "{\"params\":{\"gameId\":\"1001\"}}"));
        GameContentFragmentActivity game = launch(GameContentFragmentActivity.class, tap(notification("91")));
        settleUntil(() -> game.findViewById(R.id.game_detail_be_share).hasOnClickListeners());
        click(game, R.id.game_detail_be_share);
        return open(game, ShareActivity.class);
    }

    /** The account's shares the server has heard of (its "share:<day>" task marks). */
    @SuppressWarnings("unchecked")
    private Set<String> sharedTasks() {
        try {
            Set<String> shares = new HashSet<>((Set<String>) account("receivedTasks"));
            shares.removeIf(t -> !t.startsWith("share:"));
            return shares;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
