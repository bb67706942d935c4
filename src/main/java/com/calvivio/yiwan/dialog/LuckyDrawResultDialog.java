package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.yiwan.bean.LuckyResulBean;
import com.calvivio.yiwan.utils.NavigationUtils;

/**
 * Result of a lucky-draw spin: the cash coupon won (game and amount) with a button to that game,
 * or a "thanks for taking part" text for the empty slot (index 10) or a prize without amount.
 */
public class LuckyDrawResultDialog extends BaseDialog {

    /** Wheel slot that holds no prize. */
    private static final int INDEX_NO_PRIZE = 10;

    private LuckyResulBean result;

    public LuckyDrawResultDialog(Context context, LuckyResulBean result) {
        super(context, hasPrize(result)
                ? "恭喜您获得" + result.gameName + result.money + "元现金券！"
                : "很遗憾，这次没有抽中，谢谢参与！");
        this.result = result;
    }

    private static boolean hasPrize(LuckyResulBean result) {
        return result != null && result.index != INDEX_NO_PRIZE && result.money > 0;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        setTitleText("抽奖结果");
        if (hasPrize(result) && !TextUtils.isEmpty(result.gameId)) {
            setCancelText("关闭");
            setConfirmText("去使用");
        } else {
            setCancelText("");
            setConfirmText("知道了");
        }
    }

    /**
     * With a coupon for a game, opens that game's page, where the coupon is used.
     */
    @Override
    protected void onClickConfirmBtn() {
        if (hasPrize(result) && !TextUtils.isEmpty(result.gameId)) {
            NavigationUtils.toGameDetail(getContext(), null, result.gameId);
        }
        dismiss();
    }

    @Override
    protected void release() {
        result = null;
    }
}
