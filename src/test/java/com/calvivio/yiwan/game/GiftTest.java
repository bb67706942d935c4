/*
 * Follows one claim of 星河传说新手礼包 from the home page through each gate. A logged-out 领取 goes to
 * login. A login whose account has an empty mobile gets the bind-phone prompt. A login with a
 * mobile gets a GetGiftDialog with the code. The test then checks the copy to the clipboard, that
 * both the open detail and the earlier gift-tab row switch to 复制 without being reopened, and that
 * 我的礼包 lists the code. setAccount changes the account before each loginDemo, so these steps only
 * work in this order.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.GameContentGiftbackageFragment;
import com.calvivio.yiwan.activities.gift.GiftDetailActivity;
import com.calvivio.yiwan.activities.gift.MyGiftListActivity;
import com.calvivio.yiwan.activities.my.UserCenterActivity;
import com.calvivio.yiwan.dialog.AlertCheckPhone;
import com.calvivio.yiwan.dialog.GetGiftDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.view.CircleCustomProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A gift code from the detail's 礼包 tab (login, then a bound phone), copied, and listed under my gifts. */
@RunWith(YiwanTestRunner.class)
public class GiftTest extends GameTestBase {

    /**
     * Taps 礼包 on an already opened detail and waits for more than two texts in the fragment's list
     * before returning it.
     */
    private RecyclerView giftTab(GameContentFragmentActivity detail) {
        tab(detail, "礼包");
        RecyclerView list = fragment(detail, GameContentGiftbackageFragment.class).getView().findViewById(R.id.recyclerView);
        settleUntil(() -> texts(list).size() > 2);
        return list;
    }

    /**
     * getText is null when nothing has been copied, so this throws unless it is called after the
     * copy step.
     */
    private static String clipboard() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void claimNeedsLoginAndBoundPhoneThenCopiesTheCode() throws Exception {
        MainActivity main = startMain();
        GameContentFragmentActivity detail = openDetail(main);
        RecyclerView list = giftTab(detail);
        // Child 0 is the first bound row, the newbie gift. This same View object is checked again
        // after the claim, to show it was updated in place.
        View row = list.getChildAt(0);
        assertTrue(texts(row).toString(), texts(row).contains("星河传说新手礼包") && texts(row).contains("领取"));

        tap(row, "领取");
        GiftDetailActivity gift = open(detail, GiftDetailActivity.class);
        settleUntil(() -> texts(gift.getWindow().getDecorView()).contains("金币x10000，强化石x20"));
        // the ring shows the share of codes left: all 3 of 3
        assertEquals(100, ((CircleCustomProgress) gift.findViewById(R.id.layout_gift_detail_remain_progress)).getProgress());
        // Tapped while logged out, so the next started screen must be login.
        tap(gift.findViewById(R.id.rv_gift_detail), "领取");
        next(gift, LoginActivity.class);

        // logged in without a bound phone: the bind prompt
        setAccount("mobile", "");
        loginDemo();
        tap(gift.findViewById(R.id.rv_gift_detail), "领取");
        Dialog prompt = shownDialog();
        assertTrue(prompt.getClass().getName(), prompt instanceof AlertCheckPhone);
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("领取礼包功能需要您账号先绑定手机才能使用！"));
        prompt.dismiss();

        setAccount("mobile", "13800138000");
        loginDemo();
        // Waits for UserManager to hold the new number before tapping, since the last tap with an
        // empty number gave the bind prompt.
        settleUntil(() -> "13800138000".equals(UserManager.getInst().getmPhoneNum()));
        tap(gift.findViewById(R.id.rv_gift_detail), "领取");
        Dialog got = shownDialog();
        assertTrue(got instanceof GetGiftDialog);
        assertTrue(texts(got.getWindow().getDecorView()).contains("XH-A1B2C3"));
        // submit is the dialog's copy button; one click both fills the clipboard and shows the
        // 复制成功 toast.
        click(got, R.id.submit);
        assertEquals("XH-A1B2C3", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the detail page and the game's gift tab now offer 复制 (GiftObserver)
        assertTrue(texts(gift.findViewById(R.id.rv_gift_detail)).contains("复制"));
        // row was captured before the claim, so passing here means the list changed that row
        // without being reopened.
        assertTrue(texts(row).toString(), texts(row).contains("复制"));

        // 我的礼包 in the user centre lists it with its code
        UserCenterActivity centre = openUserCenter(main);
        click(centre, R.id.user_center_my_gift_textview);
        // The user centre is opened from the same main activity, while the detail screens stay
        // alive.
        MyGiftListActivity mine = open(centre, MyGiftListActivity.class);
        RecyclerView gifts = mine.findViewById(R.id.rv_gift_mine);
        settleUntil(() -> texts(gifts).contains("星河传说新手礼包"));
        assertTrue(texts(gifts).toString(), texts(gifts).contains("星河传说新手礼包") && texts(gifts).toString().contains("XH-A1B2C3"));
    }
}
