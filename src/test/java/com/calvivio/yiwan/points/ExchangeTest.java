/*
 * Checks the points mall reached from the earn-points hub. The openMall helper logs in, opens the
 * mall and asserts the seeded catalogue and the 500-point balance. Each test then exchanges items
 * and compares the screen with account values read back through score and account. One test covers
 * a coin exchange, a refusal for too few points, and a success after the points are raised. The
 * other clears the bound phone so the exchange stops at the bind dialog.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.hometag.SpecialExchangeActivity;
import com.calvivio.yiwan.activities.make_money.JiFenExchangeActivity;
import com.calvivio.yiwan.activities.make_money.MyMoneyInfoActivity;
import com.calvivio.yiwan.dialog.AlertDialogBind;
import com.calvivio.yiwan.dialog.ExchangeSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The points mall (hub "兑换商城") and a special item; the bound-phone gate. */
@RunWith(YiwanTestRunner.class)
public class ExchangeTest extends PointsTestBase {

    private JiFenExchangeActivity openMall() {
        loginDemo();
        MyMoneyInfoActivity hub = openHub(startMain());
        click(hub, R.id.layout_mine_score_btn);
        JiFenExchangeActivity mall = open(hub, JiFenExchangeActivity.class);
        // These texts come from the seeded server data. The tests below rely on the first grid
        // item costing 100 points and giving 10 Y-coins.
        assertShows(mall, "500", "10Y币", "消耗100积分", "5元通用代金券", "定制周边T恤");
        return mall;
    }

    private void exchangeFirstCoins(JiFenExchangeActivity mall) {
        View grid = mall.findViewById(R.id.jifen_grid);
        // Only the first exchange button found in the grid is clicked, and the tests expect it to
        // belong to the 100-point coin item.
        grid.findViewById(R.id.exchange_button).performClick();
        settle();
    }

    @Test
    public void pointsBuyYCoinsAndTooFewPointsAreRefused() throws Exception {
        JiFenExchangeActivity mall = openMall();
        exchangeFirstCoins(mall);
        assertToast("兑换成功");
        // 500 - 100 = 400, both on screen and on the server. Gold rises from the seeded 100 to 110
        // by the item's 10 Y-coins.
        assertEquals("400", text(mall, R.id.jifen_text));
        assertEquals(400, score());
        assertEquals("110", account("gold"));

        tap(mall.findViewById(R.id.good_gfit_view), "定制周边T恤");
        SpecialExchangeActivity special = open(mall, SpecialExchangeActivity.class);
        assertShows(special, "定制周边T恤", "消耗5000积分");
        click(special, R.id.exchange_btn);
        assertToast("积分不足");
        assertEquals(400, score());

        // Raising the points to 6000 lets the 5000-point item go through, which leaves 6000 - 5000
        // = 1000.
        setAccount("score", 6000);
        click(special, R.id.exchange_btn);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof ExchangeSuccessDialog);
        assertEquals("定制周边T恤", text(done, R.id.tv_exchange_success_title));
        assertTrue(text(done, R.id.tv_exchange_success_order_no).startsWith("单号: EX"));
        assertEquals(1000, score());
    }

    @Test
    public void exchangingNeedsABoundPhone() throws Exception {
        // An empty mobile is set before login, so the exchange opens the bind dialog and the
        // points stay at the seeded 500.
        setAccount("mobile", "");
        JiFenExchangeActivity mall = openMall();
        exchangeFirstCoins(mall);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialogBind);
        assertEquals(500, score());
    }
}
