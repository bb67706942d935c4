/*
 * Opens the coupon dialog from a game's detail and claims its first coupon twice. Without a login
 * the claim is refused and the login screen opens; after logging in it succeeds. Reopening the
 * dialog reloads the list, which shows the claim kept and the remaining count down by one.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.dialog.CouponDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The detail's coupon icon lists the game's coupons; claiming needs a login, a claimed one shows as claimed. */
@RunWith(YiwanTestRunner.class)
public class CouponTest extends GameTestBase {

    /**
     * Fails at once if the coupon icon is hidden; settle lets the click's work finish, and the
     * dialog then shown must be a CouponDialog.
     */
    private Dialog openCoupons(GameContentFragmentActivity detail) {
        View icon = detail.findViewById(R.id.game_detail_coupon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        settle();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof CouponDialog);
        return dialog;
    }

    @Test
    public void claimNeedsLoginThenShowsClaimed() {
        GameContentFragmentActivity detail = openDetail(startMain());
        Dialog dialog = openCoupons(detail);
        RecyclerView list = dialog.findViewById(R.id.rv_coupon_dialog);
        assertRows(list, 2);
        View first = list.getChildAt(0);
        assertTrue(texts(first).toString(), texts(first).containsAll(Arrays.asList("10", "满50元可用", "有效期：7天",
                "剩余：50张", "限时领取，截止：2099-12-31", "领取")));

        tap(first, "领取");
        // Without a session, the claim shows a login toast and moves to LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(detail, LoginActivity.class);

        loginDemo();
        tap(first, "领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(first).contains("已领取"));

        // opened again, the server's list keeps it claimed, and one fewer is left
        dialog.dismiss();
        RecyclerView again = openCoupons(detail).findViewById(R.id.rv_coupon_dialog);
        assertRows(again, 2);
        assertTrue(texts(again.getChildAt(0)).containsAll(Arrays.asList("已领取", "剩余：49张")));
    }
}
