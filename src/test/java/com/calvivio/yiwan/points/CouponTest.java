/*
 * Drives the coupon screens through the real UI, on top of the shared points test base. The first
 * test edits the server's stored promotion and app data before logging in. The main screen then
 * shows an update prompt first and the voucher dialog after it. Claiming the voucher must add it
 * to the cash-coupon list and to its details page. The second test starts the discount-notes
 * screen straight from a bare host activity through the app's launcher helper, and checks only its
 * title.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.my.CashCouponDetailsActivity;
import com.calvivio.yiwan.activities.my.MyCashCoupunActivity;
import com.calvivio.yiwan.activities.my.MyDiscountNotesActivity;
import com.calvivio.yiwan.dialog.VoucherDialog;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.google.gson.JsonObject;

import android.app.Activity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The promo voucher on the main screen, my cash coupons and a coupon's details, the discount notes. */
@RunWith(YiwanTestRunner.class)
public class CouponTest extends PointsTestBase {

    @Test
    public void takeThePromoVoucherAndSeeItAmongMyCoupons() throws Exception {
        // The promotion and app data are changed in place before loginDemo and startMain, so the
        // main screen already sees them when it starts.
        JsonObject promote = ((JsonObject) field(field(server, "store"), "data")).getAsJsonObject("promote");
        promote.addProperty("type", 4); // a voucher promotion
        JsonObject app = ((JsonObject) field(field(server, "store"), "data")).getAsJsonObject("app");
        app.addProperty("versionCode", 20201101); // the promotion follows the optional update prompt
        app.addProperty("must_update", 0);
        loginDemo();
        MainActivity main = startMain();
        // At this point the latest dialog is the update prompt. Closing it lets the voucher dialog
        // appear, and settleUntil waits for that.
        ShadowDialog.getLatestDialog().findViewById(R.id.header_close_layout).performClick();
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof VoucherDialog);
        Dialog voucher = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(voucher), voucher instanceof VoucherDialog);
        assertShows(voucher.getWindow().getDecorView(), "新人代金券", "立即领取");
        // LocalDate prints in ISO form. The expected expiry is the label, a line break, then today
        // plus 30 days, so the test and the app must agree on today's date.
        String until = text(voucher, R.id.tv_time_limit); // the voucher runs a month
        assertTrue(until, until.startsWith("有效期至：\n" + LocalDate.now().plusDays(30)));
        click(voucher, R.id.stv_to_see_in_app);
        assertToast("领取成功");
        // After the claim the same button carries a new label. The click below uses it in that new
        // role rather than claiming again.
        assertEquals("查看详情", text(voucher, R.id.stv_to_see_in_app));
        click(voucher, R.id.stv_to_see_in_app);

        MyCashCoupunActivity coupons = open(main, MyCashCoupunActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rvCashCoupun);
        assertShows(list, "新人代金券", "满50元可用", "30天后过期");
        // The adapter's row 0 must be bound, so the new voucher has to be the first and only
        // visible row here.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CashCouponDetailsActivity details = open(coupons, CashCouponDetailsActivity.class);
        assertShows(details, "新人代金券", "使用条件：满50元可用");
    }

    @Test
    public void discountNotesShowTheirPages() {
        // A plain Robolectric activity is enough as the starting context. No login or main screen
        // is needed to open this page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startToMyDiscountNotesActivity(host, 1);
        MyDiscountNotesActivity notes = open(host, MyDiscountNotesActivity.class);
        assertEquals("折扣说明", title(notes));
    }
}
