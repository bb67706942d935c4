/*
 * Logs in the demo account and opens the earn-points hub from the home page's tag layout. It then
 * plays a reward video through the hub's dialog and waits until the account's score on the server
 * rises by 10. Finally it checks that the hub shows the new score.
 */
package com.calvivio.yiwan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.widget.HomeFragmentTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** In the earn-points hub a watched reward video earns the server's points. */
@RunWith(YiwanTestRunner.class)
public class VideoRewardTest extends MediaTestBase {

    @Test
    public void watchedVideoEarnsThePoints() throws Exception {
        loginDemo();
        // The score is read before anything else happens, so the expected value is relative: a
        // score of 40 makes the target 50.
        int before = (Integer) account("score");
        MainActivity main = startMain();
        View tags = find(main.getWindow().getDecorView(), HomeFragmentTagLayout.class);
        tap(tags, "赚金");
        MyMoneyInfoActivity hub = open(main, MyMoneyInfoActivity.class);

        click(hub, R.id.layout_mine_video_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.tv_video_reward_spin);
        // account can throw a checked exception, and the lambda rethrows it as an AssertionError
        // so that a failed read fails the test.
        settleUntil(() -> {
            try {
                return (Integer) account("score") == before + 10;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(before + 10, account("score"));
        assertEquals(String.valueOf(before + 10), text(hub, R.id.layout_mine_score_num));
    }
}
