/*
 * Opens a game's gift list and its open-server list straight from an intent, each carrying game id
 * 1001 and the game's name, and checks the rows that come back. No login is done, so the last step
 * expects tapping 提醒 on a server row to lead to the login screen.
 */
package com.calvivio.yiwan.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.LoginActivity;
import com.calvivio.yiwan.activities.game.GameGiftListActivity;
import com.calvivio.yiwan.activities.game.GameKaiFuKaiCeListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A game's gift list and open-server list, the screens a push opens by name with the game's id. */
@RunWith(YiwanTestRunner.class)
public class GameListRouteTest extends GameTestBase {

    /**
     * Builds the intent with the game_id and game_name extras that both list screens are given
     * here, then launches the activity for that class.
     */
    private <T extends android.app.Activity> T openFor(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("game_id", "1001").putExtra("game_name", "星河传说"));
    }

    @Test
    public void giftAndOpenServerListsOfAGame() {
        startApp();
        GameGiftListActivity gifts = openFor(GameGiftListActivity.class);
        View giftList = gifts.findViewById(R.id.activity_game_gift_list_recyclerview);
        // Waits for the last expected row before asserting, because the list fills in only after
        // the server answers; the assertion message prints every text on failure.
        settleUntil(() -> texts(giftList).contains("星河传说VIP礼包"));
        assertTrue(texts(giftList).toString(), texts(giftList).containsAll(Arrays.asList("星河传说新手礼包", "领取", "星河传说VIP礼包")));

        // The same helper and extras serve the second screen, so only the class and the list view
        // id differ.
        GameKaiFuKaiCeListActivity servers = openFor(GameKaiFuKaiCeListActivity.class);
        View serverList = servers.findViewById(R.id.activity_game_kaifukaice_list_recyclerview);
        settleUntil(() -> texts(serverList).contains("提醒"));
        assertTrue(texts(serverList).toString(), texts(serverList).containsAll(Arrays.asList("状态 : 开服", "已开服", "提醒")));
        // a reminder needs a login
        tap(serverList, "提醒");
        next(servers, LoginActivity.class);
    }
}
