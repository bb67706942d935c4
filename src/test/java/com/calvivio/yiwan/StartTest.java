/*
 * Walks the program's start as a person would: with start permissions granted, it launches
 * WelcomeActivity and taps agree on its dialog. It then checks that the welcome screen asked for
 * MainActivity and is finishing, launches MainActivity with that intent, and checks its four tab
 * pages.
 */
package com.calvivio.yiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: launcher intent, first-start agreement, permissions, then MainActivity with its tabs. */
@RunWith(YiwanTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesMainActivityWithItsTabs() {
        grantStartPermissions();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The most recently shown dialog is taken to be the first-start agreement.
        click(ShadowDialog.getLatestDialog(), R.id.btn_open_server_protocol_agree);

        Intent intent = next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());

        MainActivity main = launch(MainActivity.class, intent);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int id : new int[] {R.id.discover_tab, R.id.rank_tab, R.id.activity_tab, R.id.rebate_tab}) {
            main.findViewById(id).performClick();
        }
        // The rebate tab is tapped last, so the pager must end on it.
        assertEquals(MainActivity.TAB_REBATE, pager.getCurrentItem());
    }
}
