/*
 * Shows a rewarded video ad through ADRewardCeLueUtils as soon as the view is set up, passing two
 * ad IDs, and closes the screen once the ad is closed, whatever the completion result was.
 */
package com.calvivio.yiwan.activities.third_part;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.interface_pkg.OnRewardAdCompleteListener;
import com.calvivio.yiwan.utils.ADRewardCeLueUtils;

/**
 * @desc 破解穿山甲激励视频页
 */
public class PoJieAwardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pojie_award;
    }

    @Override
    protected void initView() {
        ADRewardCeLueUtils.showRewardAD(this, "YOUR_REWARD_AD_ID",
                "YOUR_REWARD_AD_ID_2", new OnRewardAdCompleteListener() {
                    @Override
                    public void onComplete(boolean isComplete) {
                    }

                    @Override
                    public void onClose() {
                        // Closing returns to whatever started this screen; the flag passed to
                        // onComplete is never read, so a skipped ad and a finished ad end the same
                        // way.
                        finish();
                    }
                });
    }

    @Override
    public String setPagerName() {
        return "破解调起弈玩穿山甲";
    }

}
