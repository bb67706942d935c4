package com.calvivio.yiwan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.YiwanTestRunner;
import com.calvivio.yiwan.activities.MainActivity;
import com.calvivio.yiwan.activities.game.GameContentFragmentActivity;
import com.calvivio.yiwan.activities.game.GameContentWelfareFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The 福利 tab shows the welfare and rebate texts of the game's detail. */
@RunWith(YiwanTestRunner.class)
public class WelfareTest extends GameTestBase {

    @Test
    public void welfareTabShowsTheDetailsWelfare() {
        GameContentFragmentActivity detail = openDetail(startMain());
        tab(detail, "福利");
        View page = fragment(detail, GameContentWelfareFragment.class).getView().findViewById(R.id.rv_welfare);
        settleUntil(() -> texts(page).contains("单日充值100元返10%"));
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("游戏福利", "1. 首充送双倍\n2. 每日登录送元宝",
                "充值返利", "单日充值100元返10%")));
    }

    /** Any game whose detail has welfare or rebate text opens with its 福利 tab, as its row is flagged 返利. */
    @Test
    public void anotherGameOpensWithItsWelfareTab() {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.ll_new_online), "剑影江湖");
        GameContentFragmentActivity detail = open(main, GameContentFragmentActivity.class);
        assertEquals(Arrays.asList("详情", "福利", "评论", "礼包", "开服"), texts(detail.findViewById(R.id.tabscoller)));
    }
}
