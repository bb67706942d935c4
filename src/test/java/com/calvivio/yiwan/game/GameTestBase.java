package com.calvivio.yiwan.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvivio.yiwan.AppTestBase;
import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the game-detail tests: the detail of 星河传说 (game 1001) from the home page, its tabs. */
abstract class GameTestBase extends AppTestBase {

    /** From the start: the home page's 最新上架 section, its first row (星河传说), opens the game's detail. */
    protected GameContentFragmentActivity openDetail(MainActivity main) {
        main.findViewById(R.id.ll_new_online).findViewById(R.id.item_layout).performClick();
        GameContentFragmentActivity detail = open(main, GameContentFragmentActivity.class);
        settleUntil(() -> texts(detail.getWindow().getDecorView()).contains("福利"));
        return detail;
    }

    /** Lets this much of the main looper's clock pass (the screens' delayed steps), then the server answer. */
    protected void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Taps the detail's tab with this title. */
    protected void tab(GameContentFragmentActivity detail, String title) {
        TextView t = withText(detail.findViewById(R.id.tabscoller), title);
        assertNotNull("no tab " + title, t);
        ((View) t.getParent()).performClick();
        settle();
    }

    /** The dialog on top, checked to be showing. */
    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", d != null && d.isShowing());
        return d;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
