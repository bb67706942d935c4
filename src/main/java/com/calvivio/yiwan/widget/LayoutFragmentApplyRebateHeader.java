/*
 * Header bar of the rebate screen with four text buttons. onFinishInflate makes this view the
 * click listener of each button. onClick then picks a screen to open by view id and logs a click
 * statistic with a fixed label for that button.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

public class LayoutFragmentApplyRebateHeader extends RelativeLayout implements View.OnClickListener {

    public LayoutFragmentApplyRebateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView mTvVip;
    private TextView mTvGuide;
    private TextView mTvRecord;
    private TextView mTvChangeGame;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvVip = (TextView) findViewById(R.id.apply_rebate_vip);
        mTvGuide = (TextView) findViewById(R.id.apply_rebate_guide);
        mTvRecord = (TextView) findViewById(R.id.apply_rebate_record);
        mTvChangeGame = (TextView) findViewById(R.id.apply_rebate_change_game);

        // All four buttons share this view's onClick, which tells them apart by id.
        mTvVip.setOnClickListener(this);
        mTvGuide.setOnClickListener(this);
        mTvRecord.setOnClickListener(this);
        mTvChangeGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts one activity and then records one statistic; an id outside these four
        // does nothing.
        switch (v.getId()) {
            case R.id.apply_rebate_vip:
                ActivityUtils.startXiuGaiActivity(getContext(), 5, 0);
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "返利游戏");
                break;
            case R.id.apply_rebate_guide:
                ActivityUtils.startToApplyRebateGuideActivity(getContext());
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "返利指南");
                break;
            case R.id.apply_rebate_record:
                // The record screen needs a signed-in user, so otherwise the login screen opens
                // instead; the statistic is logged either way.
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToApplyRebateRecordAndManualActivity(getContext(), null);
                } else {
                    ActivityUtils.startLoginActivity(getContext());
                }
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "返利申请");
                break;

            case R.id.apply_rebate_change_game:
                ActivityUtils.startToApplyRebateChangeGameActivity(getContext(), 0);
                StatisticUtil.countApplyRebateFragmentClick(getContext(), "停服转游");
                break;
        }
    }
}
