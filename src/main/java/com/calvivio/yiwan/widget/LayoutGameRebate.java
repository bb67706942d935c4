/*
 * Game detail block with a fanli row, a fuli row and an apply button. onFinishInflate binds the
 * views and wires the button: a logged-in user goes to the rebate application screen, anyone else
 * goes to login, and the click is counted in both cases. setContentText hides each row whose text
 * is null or empty, and it sets the button's visibility from a flag.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.dialog.ServerDialog;
import com.calvivio.yiwan.manager.UserManager;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.StatisticUtil;

/**
 *  返利 福利
 */
public class LayoutGameRebate extends LinearLayout {
    private LinearLayout mFuliLayout;
    private LinearLayout mFanliLayout;
    private TextView mFanliText;
    private TextView mFuliText;
    private ServerDialog mServerDialog;
    private TextView mRateApplyText;

    public LayoutGameRebate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFuliLayout = (LinearLayout) findViewById(R.id.item_fragment_game_detail_fuli_layout);
        mFanliLayout = (LinearLayout) findViewById(R.id.item_fragment_game_detail_fanli_layout);
        mFanliText = (TextView) findViewById(R.id.item_fragment_game_detail_fanli_text);
        mFuliText = (TextView) findViewById(R.id.item_fragment_game_detail_fuli_text);
        mRateApplyText = (TextView) findViewById(R.id.item_fragment_game_detail_apply);
        mRateApplyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at click time, not at inflation, so logging in later
                // takes effect without rebinding.
                if (UserManager.getInst().isLogined()) {
                    ActivityUtils.startToApplyRebateRecordAndManualActivity(getContext(), null);
                } else {
                    ActivityUtils.startLoginActivity(getContext());
                }
                StatisticUtil.countGameDetailClick(getContext(),"返利申请按钮","");
            }
        });
    }

    /**
     * 隐藏 申请 按钮
     */
    public void setContentText(String fanli, String fuli, boolean isShowApply) {

        // The flag is inverted: true hides the apply button and false shows it.
        if (isShowApply) {
            mRateApplyText.setVisibility(GONE);
        } else {
            mRateApplyText.setVisibility(VISIBLE);
        }

        // The two rows are independent. An empty value hides the whole row layout, not just its
        // text.
        if (!TextUtils.isEmpty(fuli)) {
            mFuliLayout.setVisibility(View.VISIBLE);
            mFuliText.setText(fuli);
        } else {
            mFuliLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(fanli)) {
            mFanliLayout.setVisibility(View.VISIBLE);
            mFanliText.setText(fanli);
        } else {
            mFanliLayout.setVisibility(View.GONE);
        }
    }

}
