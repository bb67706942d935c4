/*
 * Checks the Y-coin exchange-code page from the user centre. An empty code, an unknown code and a
 * valid code each give their own toast. A valid code raises the cached balance and clears the
 * input. The transaction records then list the gain under Y-coins, while the points tab stays
 * empty. Logged out, the page sends the user to login.
 */
package com.calvivio.yiwan.points;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.my.YTranslateActivity;
import com.calvivio.yiwan.activities.my.yb.TransactionRecordActivity;
import com.calvivio.yiwan.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Redeem a Y-coin exchange code (user centre "Y币兑换"), then see it in the transaction records. */
@RunWith(YiwanTestRunner.class)
public class RecordsTest extends PointsTestBase {

    @Test
    public void redeemACodeAndSeeItInTheRecords() throws Exception {
        loginDemo();
        YTranslateActivity redeem = fromCentre(R.id.user_center_exchange_layout, YTranslateActivity.class);
        click(redeem, R.id.ytranslate_exchange_button);
        assertToast("请输入兑换码");
        type(redeem, R.id.ytranslate_exchange_code_input, "NOSUCHCODE");
        click(redeem, R.id.ytranslate_exchange_button);
        assertToast("兑换码无效或已被使用");
        type(redeem, R.id.ytranslate_exchange_code_input, "yw2026new");
        click(redeem, R.id.ytranslate_exchange_button);
        assertToast("兑换成功，获得50Y币");
        // The seeded 100 coins plus the code's 50 gives 150 in the user cache.
        assertEquals("150", UserManager.getInst().getmUserGole()); // the balance was asked again
        assertEquals("", text(redeem, R.id.ytranslate_exchange_code_input));

        // The records page is launched directly rather than reached through the user centre.
        TransactionRecordActivity records = launch(TransactionRecordActivity.class);
        assertShows(records, "兑换码兑换", "+50");
        // The second header tab switches the frame from the Y-coin history to the points history.
        click(records, R.id.act_integral_tv_head_second);
        View points = records.findViewById(R.id.act_integral_frame);
        assertShows(points, "暂无数据"); // no points moved
    }

    @Test
    public void redeemingNeedsALogin() {
        YTranslateActivity redeem = fromCentre(R.id.user_center_exchange_layout, YTranslateActivity.class);
        // With no login, the page answers with a login prompt and then starts the login screen.
        type(redeem, R.id.ytranslate_exchange_code_input, "YW2026NEW");
        click(redeem, R.id.ytranslate_exchange_button);
        assertToast("请先登录");
        next(redeem, LoginActivity.class);
    }
}
