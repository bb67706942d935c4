/*
 * Covers gift rows that can't simply be claimed, reaching the detail's 礼包 tab by launching the
 * detail with a gameId extra. Games 1006 and 1011 show an expired and a sold-out gift. The second
 * test empties gift pool "2" in the fake server's store by reflection before logging in. Game
 * 1001's VIP gift then shows 已领完, and its detail offers 淘号, which opens a GetGiftDialog with a
 * code.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.GameContentGiftbackageFragment;
import com.calvivio.yiwan.activities.gift.GiftDetailActivity;
import com.calvivio.yiwan.dialog.GetGiftDialog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The gift states the rows show: expired, sold out, and a sold-out gift's recycled code (淘号). */
@RunWith(YiwanTestRunner.class)
public class GiftStateTest extends GameTestBase {

    /**
     * The extra key here is gameId, not the game_id the list screens take. The helper waits until
     * the fragment's list holds more than two texts, so at least one row has bound before callers
     * assert.
     */
    private RecyclerView giftsOf(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameContentFragmentActivity.class).putExtra("gameId", gameId);
        GameContentFragmentActivity detail = launch(GameContentFragmentActivity.class, intent);
        tab(detail, "礼包");
        RecyclerView list = fragment(detail, GameContentGiftbackageFragment.class).getView().findViewById(R.id.recyclerView);
        settleUntil(() -> texts(list).size() > 2);
        return list;
    }

    @Test
    public void expiredAndSoldOutGifts() {
        startApp();
        RecyclerView expired = giftsOf("1006");
        assertTrue(texts(expired).containsAll(java.util.Arrays.asList("仙侠问道周礼包", "已过期")));
        ((View) withText(expired, "仙侠问道周礼包").getParent().getParent()).performClick();
        // The list's context is the detail activity that started the gift detail, so that is where
        // the started intent is looked for.
        GiftDetailActivity gift = open((android.app.Activity) expired.getContext(), GiftDetailActivity.class);
        settleUntil(() -> texts(gift.getWindow().getDecorView()).contains("已过期"));
        // the detail's button looks as it does when a shown gift turns expired
        assertEquals(R.drawable.ic_adapter_search_result_gift_status_text_d4,
                shadowOf(gift.findViewById(R.id.layout_gift_detail_getgift).getBackground()).getCreatedFromResId());
        // A second launch, for game 1011, checks only the sold-out label, with no click.
        assertTrue(texts(giftsOf("1011")).containsAll(java.util.Arrays.asList("魔域传奇至尊礼包", "已领完")));
    }

    @Test
    public void soldOutGiftOffersARecycledCode() throws Exception {
        startApp();
        @SuppressWarnings("unchecked")
        Map<String, List<String>> pools = (Map<String, List<String>>) field(field(server, "store"), "giftPools");
        pools.get("2").clear();
        loginDemo();
        RecyclerView list = giftsOf("1001");
        View vip = (View) withText(list, "星河传说VIP礼包").getParent().getParent();
        assertTrue(texts(vip).contains("已领完"));

        vip.performClick();
        GiftDetailActivity gift = open((android.app.Activity) vip.getContext(), GiftDetailActivity.class);
        settleUntil(() -> texts(gift.getWindow().getDecorView()).contains("淘号"));
        tap(gift.findViewById(R.id.rv_gift_detail), "淘号");
        Dialog got = shownDialog();
        assertTrue(got instanceof GetGiftDialog);
        // The dialog still shows a code although the pool was emptied above.
        assertTrue(texts(got.getWindow().getDecorView()).contains("XHV-0001"));
    }
}
