package com.calvivio.yiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_server_protocol_agree);
        agree.performClick();
        settle();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the welcome screen started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = launch(MainActivity.class, next);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int id : new int[] {R.id.discover_tab, R.id.rank_tab, R.id.activity_tab, R.id.rebate_tab}) {
            main.findViewById(id).performClick();
        }
        assertEquals(MainActivity.TAB_REBATE, pager.getCurrentItem());
    }
}
